/*
 * Contract for a view that over-scrolls a target: it reports over-scroll and fling status, takes a
 * spinner handler and an edge checker, accepts drag state and touch events, and exposes both the
 * target view and its own view.
 */
package app.overscroll

import android.view.MotionEvent
import android.view.View

public interface OverScrollView {
    public fun isOverScrolling(): Boolean
    public fun isFlinging(): Boolean

    public fun setOverScrollHandler(handler: OverScrollSpinner?)

    public fun setOverScrollCallback(handler: ScrollEdgeChecker?)

    public fun setDragState(state: Int)

    public fun getTargetView(): View

    public fun onTouchEvent(event: MotionEvent?)

    public fun getView(): View
}
