package renvotix

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class JavaReflectTest {
    class Sample(var count: Int)
    class Box<T> where T : Runnable, T : Number

    @Test
    fun findsJavaMembersOfProperty() {
        val prop = Sample::count
        assertEquals(Sample::class.java.getDeclaredField("count"), prop.javaField)
        assertEquals(Sample::class.java.getMethod("getCount"), prop.javaGetter)
        assertEquals(Int::class.javaPrimitiveType, prop.returnType.javaType)
        assertEquals(Int::class, prop.returnType.jvmErasureOfType())
        assertFalse(prop.isCallableAccessible())
        assertEquals(Number::class, Box::class.typeParameters[0].jvmErasure())
    }
}
