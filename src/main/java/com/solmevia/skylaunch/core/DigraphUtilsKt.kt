/*
 * Helpers for cycle reporting: describePath turns [A, B] with root A into "A-->B-->A" and returns
 * "" for an empty list, and hasElements treats null as empty.
 */
package com.solmevia.skylaunch.core

internal fun List<LaunchTask>.describePath(root: LaunchTask?) =
    if (isNotEmpty()) {
        buildString {
            this@describePath.forEach { task ->
                append(task.name)
                append("-->")
            }
            root?.let { append(it.name) }
        }
    } else {
        ""
    }

internal fun Set<LaunchTask>?.hasElements() = (this?.isNotEmpty()) == true
