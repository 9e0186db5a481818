package app.ui.appbar

import android.graphics.PointF
import android.view.View
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.ScrollView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingParent
import androidx.core.view.ScrollingView
import androidx.viewpager.widget.ViewPager

/** Density conversions of the widget set, and the hit and scroll tests of over-scroll content. */
object DensityUtils {
    fun dpToPx(dp: Float): Int = com.solmevia.skydesign.utils.dpToPx(dp)

    /** Views that scroll their own content or nest a scroll (a ViewPager counts too). */
    fun isScrollableView(view: View): Boolean = view is AbsListView || view is ScrollView || view is WebView ||
        view is ScrollingView || view is NestedScrollingChild || view is NestedScrollingParent || view is ViewPager

    /**
     * Whether ([x], [y]) in [parent]'s coordinates falls on the visible [child]; if so [outOffset] gets what to
     * add to the point to put it in the child's coordinates.
     */
    fun isPointInChild(parent: View, child: View, x: Float, y: Float, outOffset: PointF): Boolean {
        val dx = parent.scrollX - child.left.toFloat()
        val dy = parent.scrollY - child.top.toFloat()
        val inside = child.visibility == View.VISIBLE && x + dx >= 0 && y + dy >= 0 &&
            x + dx < child.width && y + dy < child.height
        if (inside) outOffset.set(dx, dy)
        return inside
    }
}
