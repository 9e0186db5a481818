/*
 * Resolves the WhiteList and BlackList annotation values that apply to a call, memoizes them per
 * class or per method, and holds caller data per thread. getLists reads the annotations from the
 * class when one is given and otherwise from the method. It returns null when neither annotation
 * is present; otherwise it returns a cached pair whose first list holds the white-list values and
 * whose second holds the black-list values. Caller data lives in a ThreadLocal, so set, get and
 * clear act only on the calling thread's value.
 */
package com.solmevia.skyranger.cache;

import android.util.Pair;

import com.solmevia.skyranger.annotation.ext.BlackList;
import com.solmevia.skyranger.annotation.ext.WhiteList;
import com.solmevia.skyranger.core.entity.ext.CallerData;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class AnnotationCache {
    /**
     * Lazily created shared instance; volatile so a thread that sees it non-null in getInstance
     * also sees it fully constructed.
     */
    public static volatile AnnotationCache instance;
    /**
     * Keyed by the class name when getLists received a class, else by the method identifier.
     */
    public final ConcurrentHashMap<String, Pair<ArrayList<String>, ArrayList<String>>> listCache = new ConcurrentHashMap<>();
    public final ThreadLocal<CallerData> callerData = new ThreadLocal<>();

    public static AnnotationCache getInstance() {
        if (instance == null) {
            synchronized (AnnotationCache.class) {
                if (instance == null) {
                    instance = new AnnotationCache();
                }
            }
        }
        return instance;
    }

    /**
     * A null annotation yields an empty list, so a target with only one of the two annotations
     * gets an empty list for the other. Any non-WhiteList argument is cast to BlackList, so only
     * these two types may be passed.
     */
    public final ArrayList<String> toValueList(Annotation annotation) {
        if (annotation == null) {
            return new ArrayList<>();
        }

        return new ArrayList<>(
                Arrays.asList(annotation instanceof WhiteList ? ((WhiteList) annotation).value() : ((BlackList) annotation).value()));
    }

    /**
     * Use the class, or the method if there is no class, to get whiteList and blackList from cache.
     *
     * @param clazz current class.
     * @param methodIdentifier current method Identifier.
     * @param method current method.
     * @return the lists.
     */
    public Pair<ArrayList<String>, ArrayList<String>> getLists(Class<?> clazz, String methodIdentifier, Method method) {
        WhiteList classWhiteList;
        BlackList classBlackList;
        boolean hasClass;
        // When a class is given, only the class annotations are read; the method's annotations are
        // ignored even if the class has none.
        if (clazz != null) {
            hasClass = true;
            classWhiteList = clazz.getAnnotation(WhiteList.class);
            classBlackList = clazz.getAnnotation(BlackList.class);
        } else {
            hasClass = false;
            classWhiteList = method.getAnnotation(WhiteList.class);
            classBlackList = method.getAnnotation(BlackList.class);
        }

        // Returns null before touching the cache, so unannotated targets never get a cache entry.
        if (classWhiteList == null && classBlackList == null) {
            // no annotation
            return null;
        }

        Pair<ArrayList<String>, ArrayList<String>> lists = listCache.get(hasClass ? clazz.getName() : methodIdentifier);
        if (lists == null) {
            lists = new Pair<>(toValueList(classWhiteList), toValueList(classBlackList));
            // Threads racing on the same key may each build a pair, and the map keeps the first
            // one stored; all of them come from the same annotations.
            listCache.putIfAbsent(hasClass ? clazz.getName() : methodIdentifier, lists);
        }

        return lists;
    }


    public CallerData getCallerData() {
        return callerData.get();
    }

    public void clearCallerData() {
        callerData.remove();
    }

    /**
     * Must run on the thread that later calls getCallerData, and clearCallerData on that thread
     * drops it again.
     */
    public void setCallerData(CallerData data) {
        callerData.set(data);
    }
}
