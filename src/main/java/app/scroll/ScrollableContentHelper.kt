/*
 * Connects a content view to over-scroll handling by finding the scrollable view inside it and
 * reporting whether that view can still scroll. setOverScrollHandler searches the content tree
 * breadth-first for a scrollable descendant and keeps going deeper while the one found is a
 * nested-scrolling parent but not a nested-scrolling child. It attaches an offset listener at each
 * level and stores the deepest view found. isOverScrolling and isFlinging ask ScrollChecker
 * whether that view can scroll down or up, gated by the bottom and top flags. onTouchEvent finds
 * the scrollable view under the finger again and gives the checker the touch point in that view's
 * coordinates, while setDragState moves the content with translationY.
 */
package app.scroll

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import androidx.core.view.NestedScrollingChild as NonScrollableView
import androidx.core.view.NestedScrollingParent as ScrollableView
import app.overscroll.OverScrollListener
import app.overscroll.OverScrollSpinner
import app.overscroll.OverScrollView
import app.overscroll.ScrollEdgeChecker
import app.scrollcheck.ScrollChecker
import app.ui.appbar.AppBarOffsetHelper
import app.ui.appbar.DensityUtils
import java.util.LinkedList

class ScrollableContentHelper(contentView: View?) : OverScrollView, OverScrollListener {
    private var scrollableView: View? = null
    private var contentView: View? = contentView
    private var topEnabled: Boolean = true
    private var bottomEnabled: Boolean = true
    /**
     * Replaced entirely when setOverScrollCallback receives a ScrollChecker.
     */
    private var scrollChecker: ScrollChecker = ScrollChecker()

    /**
     * Throws when the helper was built with a null content view.
     */
    override fun getView(): View = contentView!!

    override fun setDragState(distance: Int) {
        contentView?.translationY = distance.toFloat()
    }

    override fun isOverScrolling(): Boolean {
        // Returns false when the bottom is disabled or no scrollable view has been found yet.
        return if (bottomEnabled) scrollableView?.let { scrollChecker.canScrollDown(it) } ?: false else false
    }

    override fun isFlinging(): Boolean {
        return if (topEnabled) scrollableView?.let { scrollChecker.canScrollUp(it) } ?: false else false
    }

    override fun setEnables(top: Boolean, bottom: Boolean) {
        topEnabled = top
        bottomEnabled = bottom
    }

    override fun setOverScrollCallback(callback: ScrollEdgeChecker?) {
        // A ScrollChecker replaces the current checker together with its edge checker and touch
        // point. Any other callback becomes the edge checker of the current checker.
        if (callback is ScrollChecker) {
            scrollChecker = callback
        } else {
            scrollChecker.edgeChecker = callback
        }
    }

    override fun getTargetView(): View = scrollableView ?: getView()

    override fun onTouchEvent(event: MotionEvent?) {
        event ?: return
        val touchPoint = PointF(event.x, event.y)
        val offsetX = contentView?.left?.toFloat() ?: 0f
        val offsetY = contentView?.top?.toFloat() ?: 0f
        // The point is moved into the content's own space: with the content at top 100, a touch at
        // y=150 becomes 50.
        touchPoint.offset(-offsetX, -offsetY)
        // The view is searched for again only when the stored scrollable view differs from the
        // content. If nothing is under the finger, findTouchedScrollable returns the previous
        // view.
        scrollableView?.let { orgScrollableView ->
            contentView?.let {
                if (orgScrollableView != it) {
                    scrollableView = findTouchedScrollable(it, touchPoint, orgScrollableView)
                }
            }
        }
        if (scrollableView == contentView) {
            scrollChecker.touchPoint = null
        } else {
            // The checker starts from the scrollable view, so the point is moved into its space.
            var view = scrollableView
            while (view != null && view != contentView) {
                val parent = view.parent as? View ?: break
                // Each step up removes the view's offset in its parent and adds the parent's
                // scroll: with a view at top 40 in a parent scrolled by 10, y=50 becomes 20.
                touchPoint.offset(parent.scrollX - view.left.toFloat(), parent.scrollY - view.top.toFloat())
                view = parent
            }
            scrollChecker.touchPoint = touchPoint
        }
    }

    override fun setOverScrollHandler(handler: OverScrollSpinner?) {
        contentView?.let {
            scrollWithinView(it, handler)
        }
    }

    private fun scrollWithinView(OverScrollContentView: View, handler: OverScrollSpinner?) {
        val isInEditMode = contentView?.isInEditMode ?: false
        var scrollableView: View? = null
        var scrollableCandidate = OverScrollContentView
        // The first pass may return the content itself. Later passes skip the current view and
        // look only below it, and the loop ends when nothing deeper is found.
        while (scrollableView == null || scrollableView is ScrollableView && scrollableView !is NonScrollableView) {
            val isView = scrollableView == null
            scrollableCandidate = findScrollableChild(scrollableCandidate, isView)
            if (scrollableCandidate == scrollableView) {
                break
            }
            if (!isInEditMode) {
                // Outside edit mode the handler must not be null, or the !! throws.
                AppBarOffsetHelper.attachOffsetListener(scrollableCandidate, handler!!, this)
            }
            scrollableView = scrollableCandidate
        }
        if (scrollableView != null) {
            this.scrollableView = scrollableView
        }
    }

    private fun findScrollableChild(view: View, allowSelfScrollable: Boolean): View {
        var scrollableView: View? = null
        val queue = LinkedList<View>()
        queue.add(view)
        while (queue.size > 0 && scrollableView == null) {
            val pop = queue.poll()
            // The root is skipped when allowSelfScrollable is false, and the children of
            // non-scrollable groups are queued. The first scrollable view in breadth-first order
            // wins, and the root is returned when none is found.
            if (pop != null && ((!allowSelfScrollable && pop == view) || !DensityUtils.isScrollableView(pop))) {
                if (pop is ViewGroup) {
                    val childCount = pop.childCount
                    for (i in 0 until childCount) {
                        queue.add(pop.getChildAt(i))
                    }
                }
            } else {
                scrollableView = pop
            }
        }
        return scrollableView ?: view
    }

    /**
     * 寻找被触摸的ScrollableView
     */
    private fun findTouchedScrollable(
        opRoot: View?,
        touchPoint: PointF?,
        orgScrollableView: View
    ): View {
        if (opRoot is ViewGroup && touchPoint != null) {
            val rootViewGroup = opRoot
            // Children are checked from last to first, so the child drawn on top gets the touch
            // first.
            var i = rootViewGroup.childCount
            val vec: PointF = PointF()
            while (i > 0) {
                val childView = rootViewGroup.getChildAt(i - 1)
                if (DensityUtils.isPointInChild(opRoot, childView, touchPoint.x, touchPoint.y, vec)) {
                    var scrollableView: View = childView
                    // A ViewPager is always searched further, even when it counts as scrollable.
                    // The point is shifted by vec for the recursive call and shifted back
                    // afterwards, so the caller's point is left unchanged.
                    if (scrollableView is ViewPager || !DensityUtils.isScrollableView(scrollableView)) {
                        touchPoint.offset(vec.x, vec.y)
                        scrollableView = findTouchedScrollable(scrollableView, touchPoint, orgScrollableView)
                        touchPoint.offset(-vec.x, -vec.y)
                    }
                    return scrollableView
                }
                i--
            }
        }
        return orgScrollableView
    }
}
