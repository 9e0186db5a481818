/*
 * Holds a fixed set of ClassIds for common JVM annotation names and a check for one
 * meta-annotation on a compiled Kotlin class. hasMarkerAnnotation passes an anonymous visitor to
 * loadClassAnnotations. The visitor sets a captured flag when a class annotation's ClassId matches
 * JvmAbi's repeatable-container meta-annotation. The flag is read only after loadClassAnnotations
 * returns. No annotation arguments are visited.
 */
package app.annotations

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.JvmAbi
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId

object AnnotationSupport {
    // 预先解析确定的基础注解类集合
    val jvmAnnotationIds: Set<ClassId> = listOf(
        JvmAnnotationNames.METADATA_FQ_NAME,
        JvmAnnotationNames.JETBRAINS_NOT_NULL_ANNOTATION,
        JvmAnnotationNames.JETBRAINS_NULLABLE_ANNOTATION,
        JvmAnnotationNames.TARGET_ANNOTATION,
        JvmAnnotationNames.RETENTION_ANNOTATION,
        JvmAnnotationNames.DOCUMENTED_ANNOTATION,
    ).mapTo(LinkedHashSet(), ClassId::topLevel)

    // REPEATABLE_ANNOTATION 对应的 ClassId
    val repeatableId: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)

    // 检查类的注解中是否存在目标标记注解
    fun hasMarkerAnnotation(klass: KotlinJvmBinaryClass): Boolean {
        // Stays false when the class has no annotations or none equals JvmAbi.INSTANCE.REPEATABLE_ANNOTATION_CONTAINER_META_ANNOTATION.
        var found = false
        // visitAnnotation runs once per class annotation. Later matches leave found true.
        klass.loadClassAnnotations(object : KotlinJvmBinaryClass.AnnotationVisitor {
            override fun visitEnd() {}
            override fun visitAnnotation(
                classId: ClassId,
                source: SourceElement
            ): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
                // This is a plain equality test on the ClassId, so a nested or differently
                // packaged class with the same short name does not match.
                if (classId == JvmAbi.INSTANCE.getREPEATABLE_ANNOTATION_CONTAINER_META_ANNOTATION()) {
                    found = true
                }
                return null   // 不需要访问注解参数
            }
        }, null)
        return found
    }
}
