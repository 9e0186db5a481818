/*
 * Maps Kotlin reflection objects to java.lang.reflect members, using internal kotlin-reflect
 * classes that the file-level suppression makes reachable. Constructor and method lookups
 * safe-cast the member of the internal caller, so each yields null when that member is of the
 * other kind. The accessor lookups reuse javaMethod.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package renvotix

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.asKCallableImpl
import kotlin.reflect.jvm.javaField as reflectJavaField
import kotlin.reflect.jvm.javaType as reflectJavaType

val <T> KFunction<T>.javaConstructor: Constructor<T>?
    get() {
        val member = asKCallableImpl()?.caller?.member
        return member as? Constructor<T>
    }

val KProperty<*>.javaField: Field?
    get() = reflectJavaField

val KProperty<*>.javaGetter: Method?
    get() = getter.javaMethod

val KFunction<*>.javaMethod: Method?
    get() {
        val member = asKCallableImpl()?.caller?.member
        return member as? Method
    }

val KMutableProperty<*>.javaSetter: Method?
    get() = setter.javaMethod

/**
 * Throws ClassCastException for any KType that is not a KTypeImpl.
 */
val KType.javaType: Type
        get() = (this as KTypeImpl).reflectJavaType
