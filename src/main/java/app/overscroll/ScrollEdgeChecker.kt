/*
 * Asks whether content can still scroll up or down.
 */
package app.overscroll

import android.view.View

interface ScrollEdgeChecker {
    fun canScrollUp(content: View): Boolean
    fun canScrollDown(content: View): Boolean
}
