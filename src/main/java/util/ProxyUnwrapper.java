package util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Keys and lookups of methods and constructors by the type names a Call carries.
 */
public final class ProxyUnwrapper {

    private ProxyUnwrapper() {
    }

    /** "name(type1,type2)" with the binary type names, e.g. "put(int,[Ljava.lang.String;)". */
    public static String methodKey(Method method) {
        return method.getName() + typesKey(method.getParameterTypes());
    }

    public static String getConstructorKey(Class<?> type, Class<?>[] parameterTypes) {
        return type.getName() + typesKey(parameterTypes);
    }

    private static String typesKey(Class<?>[] types) {
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(types[i] == null ? "null" : types[i].getName());
        }
        return builder.append(')').toString();
    }

    /** The length of an array value, 0 for anything else. */
    public static int lengthOf(String className, Object data) {
        return data != null && data.getClass().isArray() ? Array.getLength(data) : 0;
    }

    /**
     * Whether values of the required types can be passed to the declared ones; a null required
     * type (no name sent) matches any reference type.
     */
    public static boolean matchParameterTypes(Class<?>[] declared, Class<?>[] required) {
        if (required == null) {
            required = new Class<?>[0];
        }
        if (declared.length != required.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            if (required[i] == null) {
                if (declared[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(declared[i]).isAssignableFrom(box(required[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A method of type (public or declared up its hierarchy) with this name, taking the parameter
     * types and returning the return type or a subtype; exact parameter types win.
     */
    public static Method findMethod(Class<?> type, String name, Class<?>[] parameterTypes, Class<?> returnType) {
        Method found = null;
        for (Class<?> c = type; c != null && found == null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                found = better(found, method, name, parameterTypes, returnType);
            }
        }
        if (found == null) {
            for (Method method : type.getMethods()) {
                found = better(found, method, name, parameterTypes, returnType);
            }
        }
        return found;
    }

    private static Method better(Method found, Method method, String name, Class<?>[] parameterTypes, Class<?> returnType) {
        if (!method.getName().equals(name) || method.isBridge()
                || !matchParameterTypes(method.getParameterTypes(), parameterTypes)) {
            return found;
        }
        if (returnType != null && !(returnType == void.class ? method.getReturnType() == void.class
                : box(returnType).isAssignableFrom(box(method.getReturnType())))) {
            return found;
        }
        if (found == null || java.util.Arrays.equals(method.getParameterTypes(), parameterTypes)) {
            return method;
        }
        return found;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return Array.get(Array.newInstance(type, 1), 0).getClass();
    }
}
