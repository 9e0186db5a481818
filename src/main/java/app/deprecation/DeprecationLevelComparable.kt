/*
 * Orders deprecation entries by level; at an equal level, a visible entry compares greater than a
 * hidden one.
 */
package app.deprecation

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

abstract class DeprecationLevelComparable : Comparable<DeprecationLevelComparable> {
    abstract val isHidden: Boolean
    abstract val level: DeprecationLevelValue

    override fun compareTo(other: DeprecationLevelComparable): Int {
        val levelOrder = level.compareTo(other.level)
        return if (levelOrder == 0 && !isHidden && other.isHidden) 1 else levelOrder
    }
}
