/*
 * Enlarges a view's tappable region. It posts work to the parent, which later installs a
 * TouchDelegate covering the child's hit rectangle grown by a fixed pixel amount on every side.
 */
package app.view

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

object TouchAreaHelper {
    fun expandTouchArea(view: View, size: Int): View {
        // This cast throws if the view has no parent or its parent is not a View.
        val parent = view.parent as View
        // The work is deferred to the parent's message queue so that getHitRect reads the child's
        // bounds after layout has run, not before.
        parent.post {
            applyTouchDelegate(view, size, parent)
        }
        return parent
    }

    private fun applyTouchDelegate(view: View, size: Int, parent: View) {
        // With size 10, a hit rect of (0, 0, 40, 40) becomes (-10, -10, 50, 50), in the parent's
        // coordinates.
        val bounds = Rect().apply {
            view.getHitRect(this)
            top -= size
            bottom += size
            left -= size
            right += size
        }
        // A parent holds only one TouchDelegate, so expanding a second child of the same parent
        // replaces the first child's enlarged area.
        parent.touchDelegate = TouchDelegate(bounds, view)
    }
}
