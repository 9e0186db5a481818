package common

import java.lang.reflect.Method

/**
 * Reflection lookups that answer null instead of throwing.
 */
object ReflectUtil {
    /**
     * The method declared by clazz or a superclass with this name and these parameter types, made
     * accessible; null if there is none.
     */
    fun findMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method? {
        var c: Class<*>? = clazz
        while (c != null) {
            try {
                return c.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
            } catch (e: NoSuchMethodException) {
                c = c.superclass
            }
        }
        return null
    }
}
