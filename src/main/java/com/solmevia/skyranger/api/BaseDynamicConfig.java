/*
 * Keeps process-wide static blacklist and whitelist configurations, keyed by the runtime
 * subclass's class name: one map holds whole-service configs, and a nested map holds per-method
 * configs keyed by ProxyUnwrapper.methodKey. Subclasses register configs under their own name
 * through the notify methods, while the getters look up any interface name passed in.
 * Service-level updates and clears lock on BaseDynamicConfig.class, and that map is set back to
 * null once it empties. The method-level outer map is created on first update and never reset to
 * null.
 */
package com.solmevia.skyranger.api;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.solmevia.skyranger.core.entity.ext.BlackAndWhiteConfig;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import util.ProxyUnwrapper;

@Keep
public class BaseDynamicConfig {

    /**
     * 接口类级黑白名单，不是方法级
     */
    private static volatile ConcurrentHashMap<String/*服务class*/, BlackAndWhiteConfig> serviceBlackAndWhiteConfigMap;

    /**
     * 接口的某方法级黑白名单
     */
    private static ConcurrentHashMap<String/*服务class*/, ConcurrentHashMap<String/*服务方法key*/, BlackAndWhiteConfig>> methodBlackAndWhiteConfigMap;

    /**
     * 清除全部的method级限制配置
     */
    public void clearAllMethodBlackAndWhiteConfig() {
        if (methodBlackAndWhiteConfigMap != null) {
            // Drops every method config registered under this subclass's name at once; entries of
            // other classes stay.
            methodBlackAndWhiteConfigMap.remove(getClass().getName());
        }
    }

    /**
     * 清除全部的类级限制配置
     */
    public void clearServiceBlackAndWhiteConfig() {
        // Locking the class makes remove, emptiness check and null reset one step relative to
        // notifyServiceBlackAndWhiteConfigUpdate, so a config added in between is not discarded.
        synchronized (BaseDynamicConfig.class) {
            if (serviceBlackAndWhiteConfigMap != null) {
                serviceBlackAndWhiteConfigMap.remove(getClass().getName());
                if (serviceBlackAndWhiteConfigMap.isEmpty()) {
                    // With the map null, getServiceBlackAndWhiteConfig returns null at once; the
                    // next update creates a new map.
                    serviceBlackAndWhiteConfigMap = null;
                }
            }
        }
    }

    /**
     * 获取method级限制配置
     *
     * @param interfaceName interface name
     * @param methodKey method key, {@link ProxyUnwrapper#methodKey(Method)}
     */
    public BlackAndWhiteConfig getMethodBlackAndWhiteConfig(String interfaceName, String methodKey) {
        // A null interface name, a null or empty method key, or no method config ever registered
        // all yield null.
        if (interfaceName == null || TextUtils.isEmpty(methodKey) || methodBlackAndWhiteConfigMap == null) {
            return null;
        }

        ConcurrentHashMap<String, BlackAndWhiteConfig> methodBlackAndWhiteConfig =
                methodBlackAndWhiteConfigMap.get(interfaceName);
        return methodBlackAndWhiteConfig == null ? null : methodBlackAndWhiteConfig.get(methodKey);
    }

    /**
     * 获取service级限制配置
     *
     * @param interfaceName interface name
     */
    public BlackAndWhiteConfig getServiceBlackAndWhiteConfig(String interfaceName) {

        // Reads the volatile field once into a local, so a concurrent reset to null between the
        // check and the get cannot throw.
        ConcurrentHashMap<String, BlackAndWhiteConfig> serviceConfigMap = serviceBlackAndWhiteConfigMap;
        return serviceConfigMap == null ? null : serviceConfigMap.get(interfaceName);
    }

    /**
     * 通知method级限制配置更新
     */
    public void notifyMethodBlackAndWhiteConfigUpdate(Method method, BlackAndWhiteConfig blackAndWhiteConfig) {
        if (method == null || blackAndWhiteConfig == null) {
            return;
        }

        if (methodBlackAndWhiteConfigMap == null) {
            methodBlackAndWhiteConfigMap = new ConcurrentHashMap<>();
        }

        ConcurrentHashMap<String, BlackAndWhiteConfig> methodBlackAndWhiteConfig =
                methodBlackAndWhiteConfigMap.get(getClass().getName());

        // Only methods whose declaring class is exactly this runtime class are stored; a method
        // declared on a superclass or interface has a different name, so the call does nothing.
        if (getClass().getName().equals(method.getDeclaringClass().getName())) {
            if (methodBlackAndWhiteConfig == null) {
                methodBlackAndWhiteConfig = new ConcurrentHashMap<>();
            }
            // The outer put registers a newly created inner map; for an existing one it just
            // stores the same object again.
            methodBlackAndWhiteConfig.put(ProxyUnwrapper.methodKey(method), blackAndWhiteConfig);
            methodBlackAndWhiteConfigMap.put(getClass().getName(), methodBlackAndWhiteConfig);
        }
    }

    /**
     * 通知service级限制配置更新
     *
     * @param blackAndWhiteConfig interface black and white config
     */
    public void notifyServiceBlackAndWhiteConfigUpdate(BlackAndWhiteConfig blackAndWhiteConfig) {
        if (blackAndWhiteConfig == null) {
            return;
        }

        synchronized (BaseDynamicConfig.class) {
            if (serviceBlackAndWhiteConfigMap == null) {
                serviceBlackAndWhiteConfigMap = new ConcurrentHashMap<>();
            }

            // The key is the runtime subclass name, so lookups must pass that name; a later update
            // replaces the earlier config.
            serviceBlackAndWhiteConfigMap.put(getClass().getName(), blackAndWhiteConfig);
        }
    }

    /**
     * 移除单个方法限制配置
     *
     * @param method service method
     */
    public void removeMethodBlackAndWhiteConfig(Method method) {
        if (methodBlackAndWhiteConfigMap == null || method == null) {
            return;
        }

        ConcurrentHashMap<String, BlackAndWhiteConfig> methodBlackAndWhiteConfig =
                methodBlackAndWhiteConfigMap.get(getClass().getName());
        if (methodBlackAndWhiteConfig != null) {
            // Removing the last method entry drops the whole inner map, so later lookups return
            // null at the outer level.
            methodBlackAndWhiteConfig.remove(ProxyUnwrapper.methodKey(method));
            if (methodBlackAndWhiteConfig.isEmpty()) {
                methodBlackAndWhiteConfigMap.remove(getClass().getName());
            }
        }
    }
}
