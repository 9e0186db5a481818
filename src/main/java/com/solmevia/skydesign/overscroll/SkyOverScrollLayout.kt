package com.solmevia.skydesign.overscroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.recyclerview.widget.RecyclerView
import app.overscroll.SpringOverScrollable

/**
 * Holds one scrolling child. When the child cannot scroll further, a drag pulls the layout out with
 * growing resistance, and on release a spring brings it back. The layout moves itself and follows
 * the finger in screen coordinates, so a rotated subclass still moves along the screen's axis.
 */
open class SkyOverScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SpringOverScrollable<View> {
    override var orientation = RecyclerView.VERTICAL
    override var flingOverScrollAnim: SpringAnimation? = null
    override var dragOverScrollAnim: SpringAnimation? = null
    override var velocityRatio = 1.6f
    override var enableOverScroll = true
    override var enableFlingOverScroll = true
    override var dragDampingRatio = 0.9f
    override var dragStiffness = 200f
    override var flingDampingRatio = 0.9f
    override var flingStiffness = 200f

    /** The farthest the layout is pulled out, in pixels. */
    var maxOffset = 0f
        private set
    private var lastTouch = 0f
    private var dragging = false

    init {
        SpringOverScrollable.SpringScrollHelper.loadAttributes(this, attrs, context)
    }

    fun setDefaultMaxOffset(offset: Float) {
        maxOffset = offset
    }

    private val horizontal get() = orientation == RecyclerView.HORIZONTAL

    private fun target(): View? = if (childCount > 0) getChildAt(0) else null

    private fun offset(view: View) = if (horizontal) view.translationX else view.translationY

    private fun coordinate(event: MotionEvent) = if (horizontal) event.rawX else event.rawY

    private fun canScroll(view: View, direction: Int) =
        if (horizontal) view.canScrollHorizontally(direction) else view.canScrollVertically(direction)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val child = target() ?: return false
        if (!enableOverScroll) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouch = coordinate(event)
                stopOverScroll()
                dragging = offset(this) != 0f
            }
            MotionEvent.ACTION_MOVE -> {
                val delta = coordinate(event) - lastTouch
                dragging = (delta > 0 && !canScroll(child, -1)) || (delta < 0 && !canScroll(child, 1))
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        target() ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val now = coordinate(event)
                val current = offset(this)
                val ratio = AnimationUtils.getTouchDragRatio(current, if (maxOffset > 0) maxOffset else height / 2f, velocityRatio)
                var next = current + (now - lastTouch) / ratio
                if (maxOffset > 0) next = next.coerceIn(-maxOffset, maxOffset)
                if (horizontal) translationX = next else translationY = next
                lastTouch = now
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (dragOverScrollAnim == null) attachOverScrollTarget(this)
                dragOverScrollAnim?.start()
            }
        }
        return true
    }
}
