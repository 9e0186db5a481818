@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package renvotix

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

/**
 * A KClass erases to itself. Any classifier other than a class or a type parameter throws.
 */
fun KClassifier.jvmErasure(): KClass<*> {
    when (this) {
        is KClass<*> -> return this
        is KTypeParameter -> {
            // A type parameter is erased to its first upper bound that is a class (neither an interface nor an
            // annotation class), falling back to its last upper bound, and to Any if it has no bounds.
            val bounds: List<KType> = upperBounds
            // Bounds (Runnable, Number) pick Number. Bounds (Runnable, Comparable<T>) have no
            // class bound, so the last one, Comparable, is used.
            val firstClassOrInterface: KType? = bounds.firstOrNull { bound: KType -> (bound as KTypeImpl).type.constructor.declarationDescriptor.let { c -> c is ClassDescriptor && c.kind != ClassKind.INTERFACE && c.kind != ClassKind.ANNOTATION_CLASS } }
            // Recursive, so a bound that is itself a type parameter is erased through its own
            // bounds.
            return (firstClassOrInterface ?: bounds.lastOrNull())?.jvmErasureOfType() ?: Any::class
        }
        else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
    }
}

/**
 * Throws when the type has no classifier.
 */
fun KType.jvmErasureOfType(): KClass<*> {
    return classifier?.jvmErasure()
        ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
}
