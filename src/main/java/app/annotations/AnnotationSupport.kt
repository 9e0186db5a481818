package app.annotations

import kotlin.reflect.jvm.internal.impl.descriptors.s0_2
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.s_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.p_2
import name.ClassId

/**
 * jvmAnnotationIds is built into a LinkedHashSet, which keeps the listed order and drops
 * duplicates.
 */
object AnnotationSupport {
    // 预先解析确定的基础注解类集合
    val jvmAnnotationIds: Set<ClassId> = listOf(
        JvmAnnotationNames.a,
        JvmAnnotationNames.k,
        JvmAnnotationNames.l,
        JvmAnnotationNames.d,
        JvmAnnotationNames.f,
        JvmAnnotationNames.i,
    ).mapTo(LinkedHashSet(), ClassId::topLevel)

    // REPEATABLE_ANNOTATION 对应的 ClassId
    val repeatableId: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)

    // 检查类的注解中是否存在目标标记注解
    fun hasMarkerAnnotation(klass: p_2): Boolean {
        // Stays false when the class has no annotations or none equals s_2.a.a().
        var found = false
        // c() runs once per class annotation. Later matches leave found true.
        klass.i(object : p_2.c_2 {
            override fun a() {}
            override fun c(
                classId: ClassId,
                source: s0_2
            ): p_2.a_2? {
                if (classId == s_2.a.a()) {
                    found = true
                }
                return null   // 不需要访问注解参数
            }
        }, null)
        return found
    }
}
