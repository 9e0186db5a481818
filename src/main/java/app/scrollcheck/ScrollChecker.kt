package app.scrollcheck

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import app.overscroll.ScrollEdgeChecker
import app.ui.appbar.DensityUtils

/**
 * Judges whether content sits at its top (canScrollUp) or bottom (canScrollDown) edge. An
 * installed edgeChecker decides instead; otherwise the view under touchPoint is followed down.
 */
class ScrollChecker : ScrollEdgeChecker {
    var touchPoint: PointF? = null
    var edgeChecker: ScrollEdgeChecker? = null

    override fun canScrollUp(content: View): Boolean =
        edgeChecker?.canScrollUp(content) ?: isAtEdge(content, touchPoint, -1)

    override fun canScrollDown(content: View): Boolean =
        edgeChecker?.canScrollDown(content) ?: isAtEdge(content, touchPoint, 1)

    // direction -1 is the top edge, 1 the bottom edge
    private fun isAtEdge(view: View, touch: PointF?, direction: Int): Boolean {
        if (view.canScrollVertically(direction) && view.visibility == View.VISIBLE) return false
        if (view is ViewGroup && touch != null) {
            val offset = PointF()
            for (i in view.childCount - 1 downTo 0) {
                val child = view.getChildAt(i)
                if (DensityUtils.isPointInChild(view, child, touch.x, touch.y, offset)) {
                    touch.offset(offset.x, offset.y)
                    val atEdge = isAtEdge(child, touch, direction)
                    touch.offset(-offset.x, -offset.y)
                    return atEdge
                }
            }
        }
        return true
    }
}
