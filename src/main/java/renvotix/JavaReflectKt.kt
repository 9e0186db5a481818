package renvotix

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType
import kotlin.reflect.TypesJVMKt
import kotlin.reflect.jvm.internal.KPropertyImpl
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.u_2

val <T> KFunction<T>.javaConstructor: Constructor<T>?
    get() {
        // The constructor and method getters share one member lookup. The as? cast decides the
        // kind, so a method-backed function yields null here.
        val member = u_2.b(this)?.s()?.b()
        return member as? Constructor<T>
    }

val KProperty<*>.javaField: Field?
    get() = u_2.d(this)?.D()

val KProperty<*>.javaGetter: Method?
    get() = getter.javaMethod

val KFunction<*>.javaMethod: Method?
    get() {
        val member = u_2.b(this)?.s()?.b()
        return member as? Method
    }

val KMutableProperty<*>.javaSetter: Method?
    get() = setter.javaMethod

/**
 * The as cast throws ClassCastException for any KType that is not a KTypeImpl.
 */
val KType.javaType: Type
        get() = (this as KTypeImpl).f() ?: TypesJVMKt.f(this)
