package com.solmevia.skyranger.api;

import java.lang.reflect.Method;

/**
 * The pre hook returns true to let the call pass. The after hook's return value replaces the
 * response model.
 */
public interface ServiceInterceptor {
    /**
     * @param method invoke method
     * @return whether to pass
     */
    boolean preServiceMethodInvoke(Method method);

    /**
     * @param method invoke method
     * @param model response model
     * @return intercept {@code response}
     */
    Object afterServiceMethodInvoke(Method method, Object model);
}
