/*
 * Turns type names and method descriptions sent over IPC into reflection objects, caching each
 * kind in a bounded LruCache. getClassByName maps primitive names to their class literals and
 * loads any other name with Class.forName. getParameterTypes and getClassFromWrapper build on it,
 * and getConstructor and getMethod use those types with ProxyUnwrapper's matching before caching
 * the result under a string key. Lookup failures surface as IPCException with a numeric code, and
 * failures are not cached.
 */
package com.solmevia.skyranger.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.solmevia.skyranger.core.entity.wrapper.BaseWrapper;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.exception.IPCException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import util.ProxyUnwrapper;

public class ReflectionCache {
    public static volatile ReflectionCache instance;

    /**
     * LruCache capacities here count entries, because sizeOf is not overridden and each entry
     * counts as 1.
     */
    public final LruCache<String, Class<?>> classes = new LruCache<>(500);
    public final LruCache<String, Constructor<?>> constructors = new LruCache<>(500);
    /**
     * Keyed by the class name joined directly to the method identifier.
     */
    public final LruCache<String, Method> methods = new LruCache<>(1000);

    public static ReflectionCache getInstance() {
        if (instance == null) {
            synchronized (ReflectionCache.class) {
                if (instance == null) {
                    instance = new ReflectionCache();
                }
            }
        }
        return instance;
    }

    public Class<?> getClassFromWrapper(BaseWrapper wrapper) {
        String name = wrapper.getName();
        // TextUtils.isEmpty is true for both null and "", so either yields a null type, which
        // getParameterTypes stores as a null array element.
        if (TextUtils.isEmpty(name)) {
            // The wrapper may carry no type name, e.g. an absent return type.
            return null;
        }
        return getClassByName(name);
    }

    /**
     * Get the reflection api classes by the name string.
     *
     * @param name the name of the class: a primitive type name or a complete java class name.
     * @return the target classes of the reflection call.
     */
    public Class<?> getClassByName(String name) {
        Class<?> targetClass = classes.get(name);
        if (targetClass != null) {
            return targetClass;
        }
        // Primitive names are mapped by hand because Class.forName("int") and similar calls throw
        // ClassNotFoundException; for example "int" gives int.class, while "java.lang.String" goes
        // to the default branch.
        switch (name) {
            case "void":
                targetClass = void.class;
                break;
            case "int":
                targetClass = int.class;
                break;
            case "float":
                targetClass = float.class;
                break;
            case "double":
                targetClass = double.class;
                break;
            case "boolean":
                targetClass = boolean.class;
                break;
            case "char":
                targetClass = char.class;
                break;
            case "long":
                targetClass = long.class;
                break;
            case "byte":
                targetClass = byte.class;
                break;
            case "short":
                targetClass = short.class;
                break;
            default:
                try {
                    // This single-argument form uses the class loader that loaded ReflectionCache.
                    targetClass = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    // A name that cannot be loaded becomes IPCException code 21 with the original
                    // exception as its cause.
                    throw new IPCException(21, e);
                }
        }
        // Primitives are cached as well, so a second lookup of "int" is a plain cache hit.
        classes.put(name, targetClass);
        return targetClass;
    }


    /**
     * get parameter types of the reflection.
     *
     * @param parameters the parameters need to be transformed.
     * @return the target parameter types.
     */
    public Class<?>[] getParameterTypes(ParameterWrapper[] parameters) {
        // A null parameter array is treated as a call with no arguments.
        if (parameters == null) {
            return new Class<?>[0];
        }
        Class<?>[] types = new Class<?>[parameters.length];
        for (int index = 0; index < parameters.length; index++) {
            types[index] = getClassFromWrapper(parameters[index]);
        }
        return types;
    }

    public Constructor<?> getConstructor(Class<?> type, Class<?>[] parameterTypes) {
        String identifier = ProxyUnwrapper.getConstructorKey(type, parameterTypes);
        Constructor<?> constructor = constructors.get(identifier);
        if (constructor != null) {
            return constructor;
        }

        // getConstructors returns only public constructors. The local array shadows the cache
        // field, which is why the put below uses this.constructors.
        Constructor<?>[] constructors = type.getConstructors();
        for (Constructor<?> c : constructors) {
            if (ProxyUnwrapper.matchParameterTypes(c.getParameterTypes(), parameterTypes)) {
                // Exactly one constructor may match: a second match throws code 15 rather than
                // picking one of the overloads arbitrarily.
                if (constructor == null) {
                    constructor = c;
                } else {
                    throw new IPCException(15, type.getName() + " has too many constructors whose  parameter types match the required types.");
                }
                c.setAccessible(true);
            }
        }
        // No match raises code 16, and since nothing is stored, the next call scans again.
        if (constructor == null) {
            throw new IPCException(16, "the class " + type.getName()
                    + " do not have a constructor whose  parameter types match the required types.");
        }
        this.constructors.put(identifier, constructor);
        return constructor;
    }

    public Method getMethod(Class<?> type, String methodIdentifier, MethodWrapper method, ParameterWrapper[] parameters) {
        // For example, a class named "a.B" and the identifier "add(int,int)" give the key "a.B"
        // followed by "add(int,int)".
        String identifier = type.getName() + methodIdentifier;
        Method result = methods.get(identifier);
        if (result != null) {
            return result;
        }

        // The method name is the text before the first '(', e.g. "add" from "add(int,int)"; an
        // identifier without '(' makes substring throw. The return type is resolved too, with a
        // void method mapped to void.class.
        result = ProxyUnwrapper.findMethod(type, methodIdentifier.substring(0, methodIdentifier.indexOf('(')),
                getParameterTypes(parameters),
                getClassByName(method.isVoid() ? "void" : method.getReturnType()));
        if (result == null) {
            throw new IPCException(12, "Method not found: " + methodIdentifier + " in class " + type.getName());
        }

        // Made accessible once before caching, so cache hits return a method that is ready to
        // invoke.
        result.setAccessible(true);
        methods.put(identifier, result);

        return result;
    }
}
