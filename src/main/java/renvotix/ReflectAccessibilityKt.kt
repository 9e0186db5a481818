/*
 * Reports whether every Java member behind a Kotlin callable has its accessible flag set, and
 * skips members that do not exist. Because isAccessible reads the override flag, a public field
 * that was never passed to setAccessible(true) still makes the result false.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package renvotix

import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.asKCallableImpl

fun KCallable<*>.isCallableAccessible(): Boolean {
    when (this) {
        is KMutableProperty<*> -> {
            javaField?.let { if (!it.isAccessible) return false }
            javaGetter?.let { if (!it.isAccessible) return false }
            javaSetter?.let { if (!it.isAccessible) return false }
        }
        is KProperty<*> -> {
            javaField?.let { if (!it.isAccessible) return false }
            javaGetter?.let { if (!it.isAccessible) return false }
        }
        is KProperty.Getter<*> -> {
            property.javaField?.let { if (!it.isAccessible) return false }
            javaMethod?.let { if (!it.isAccessible) return false }
        }
        is KMutableProperty.Setter<*> -> {
            property.javaField?.let { if (!it.isAccessible) return false }
            javaMethod?.let { if (!it.isAccessible) return false }
        }
        is KFunction<*> -> {
            javaMethod?.let { if (!it.isAccessible) return false }
            // This also checks the member that fills in default arguments.
            asKCallableImpl()?.defaultCaller?.member?.let { if (it is AccessibleObject && !it.isAccessible) return false }
            javaConstructor?.let { if (!it.isAccessible) return false }
        }
        else -> throw UnsupportedOperationException("Unknown callable: $this (${javaClass})")
    }
    return true
}
