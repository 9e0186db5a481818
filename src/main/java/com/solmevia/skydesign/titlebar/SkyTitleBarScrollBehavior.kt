/*
 * Moves a SkyTitleBar in step with a SkyTitleBarHeader inside a CoordinatorLayout. Each time the
 * header moves, onDependentViewChanged turns its offset into a collapse fraction and passes it to
 * the scaling layout (header mode 0) or the sliding layout (any other mode). The first computed
 * position is stored on the bar as its initial y. If the bar is found below that y while the
 * header is fully collapsed, a pending flag is set. The next upward nested pre-scroll then snaps
 * the bar to scrollThreshold, consumes that scroll and reapplies the fully collapsed layout.
 */
package com.solmevia.skydesign.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

open class SkyTitleBarScrollBehavior(val mContext: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<SkyTitleBar>() {

    /**
     * Header and bar are cached from the first dependent-view callback, so onNestedPreScroll,
     * which receives no header, can lay out both.
     */
    private var titleBar: SkyTitleBar? = null
    private var header: SkyTitleBarHeader? = null
    /**
     * Stays false until the first position is computed; that y goes to setInitY once and is not
     * rewritten.
     */
    private var initialized: Boolean = false
    /**
     * Set when the bar is below its initial y and the header's offset equals its full scroll
     * range. Cleared by the next in-range calculation or by the snap.
     */
    private var collapsePending: Boolean = false
    private var headerMode: Int = 0

    /**
     * Cached top padding for the title text at full collapse. While it is 0 it is recomputed on
     * every call.
     */
    private var paddingScale = 0f
    private var scrollThreshold: Float = 39.84375f

    /**
     * Read from resources on every access.
     */
    private val toolbarHeight: Int
        get() = mContext.resources.getDimensionPixelOffset(com.solmevia.skydesign.R.dimen.toolbar_height)

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: SkyTitleBar,
        dependency: View
    ): Boolean {
        // Only AppBarLayout dependencies trigger callbacks; onDependentViewChanged narrows this
        // further to SkyTitleBarHeader.
        return dependency is AppBarLayout
    }

    /**
     * Scaling mode: Only mode 0 of SkyTitleBarHeader is processed
     */
    private fun applyScaledLayout(
        percentage: Float,
        child: SkyTitleBar,
        dependency: SkyTitleBarHeader
    ): Float {
        if (paddingScale == 0.0f) {
            if (child.mTitleTextView == null) {
                paddingScale = 0.0f
            } else {
                // The subtraction and the division by 2 are integer operations, done before the
                // float multiply. For example, a 168 px toolbar and 60 px text give 54 * 0.5625 =
                // 30.375, so at percentage 0.5 the padding is 15 px.
                paddingScale = (toolbarHeight - (child.mTitleTextView)!!.height) / 2 * 0.5625f
            }
        }
        val padding = paddingScale * percentage
        if (child.mTitleTextView != null) {
            (child.mTitleTextView)!!.setPadding(0, padding.toInt(), 0, 0)
        }
        // Scale falls linearly from 1 at percentage 0 to 0.5625 at percentage 1; at 0.5 it is
        // 0.78125.
        val scale: Float = 1 - percentage * (1 - 0.5625f)
        if (scale == 0f) {
            return 0f
        }
        // At percentage 0 the bar's bottom meets the header's bottom. At 1, y = bottom -
        // (toolbarHeight + height*scale)/2, which centres the scaled bar in a toolbar-high strip
        // ending at the header's bottom.
        val y = dependency.height + dependency.y - child.layoutParams.height * scale -
                (toolbarHeight - child.layoutParams.height * scale) * percentage / 2
        child.y = y
        // A top-left pivot makes the bar shrink toward its set y and left edge.
        child.pivotX = 0.0f
        child.pivotY = 0.0f
        child.scaleX = scale
        child.scaleY = scale
        // The inverse scale keeps the image at its own size while the bar around it shrinks.
        if (child.mTitleImageView != null) {
            (child.mTitleImageView)!!.scaleX = 1 / scale
        }
        if (child.mTitleImageView != null) {
            (child.mTitleImageView)!!.scaleY = 1 / scale
        }
        val titleLayoutParams = child.layoutParams as CoordinatorLayout.LayoutParams

        // The margin grows as the bar shrinks: 0 at scale 1, and 0.4375 of title_bar_margin_start
        // at full collapse. The image container's margin follows the same rule.
        titleLayoutParams.leftMargin = (mContext.resources
            .getDimensionPixelOffset(com.solmevia.skydesign.R.dimen.title_bar_margin_start)
                * (1 - scale)).toInt()
        child.layoutParams = titleLayoutParams
        var params: RelativeLayout.LayoutParams?
        params = if (child.mTitleImageContainer != null) {
            child.mTitleImageContainer!!.layoutParams as? RelativeLayout.LayoutParams
        } else {
            null
        }
        if (params != null) {
            params.leftMargin =
                (mContext.resources.getDimensionPixelOffset(com.solmevia.skydesign.R.dimen.title_image_margin_start)
                        * (1 - scale)).toInt()
        }
        if (child.mTitleImageContainer != null) {
            child.mTitleImageContainer!!.layoutParams = params
        }
        return y
    }

    /**
     * Sliding mode: used for the other modes of SkyTitleBarHeader
     */
    private fun applyOffsetLayout(
        percentage: Float,
        child: SkyTitleBar,
        dependency: SkyTitleBarHeader
    ): Float {
        // Uses the same placement as the scaled layout but with the unscaled height.
        val y = dependency.height + dependency.y - child.layoutParams.height -
                (toolbarHeight - child.layoutParams.height) * percentage / 2
        child.y = y
        val showTitle = dependency.isExpanded
        if (showTitle) {
            dependency.setTitleContainerVisible(true)
        } else {
            dependency.setTitleContainerVisible(false)
        }
        return y
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout, child: SkyTitleBar,
        dependency: View
    ): Boolean {
        if (dependency !is SkyTitleBarHeader) {
            return false
        }
        if (header == null) {
            header = dependency
        }
        if (titleBar == null) {
            titleBar = child
        }
        // The absolute y is taken as the scrolled distance, so the fraction is 0 when expanded and
        // 1 at y = -totalScrollRange; for example, y = -150 with a range of 300 gives 0.5.
        val totalScrollRange = (dependency as AppBarLayout).totalScrollRange

        // Below its initial y the bar gets no layout; only the snap flag is updated, and false
        // reports no change.
        if (child.y > child.mInitY) {
            // 间断计算问题，
            collapsePending = totalScrollRange.toFloat() == abs(dependency.y)
            return false
        }
        // 仅在范围内计算
        collapsePending = false
        // 计算位置
        val percentage: Float = abs(dependency.y) / totalScrollRange

        if (dependency.getMode() != headerMode) {
            headerMode = dependency.getMode()
        }
        val titPara = child.layoutParams
        // The height is reset every pass because both layouts compute y from layoutParams.height.
        titPara?.height = mContext.resources.getDimensionPixelSize(com.solmevia.skydesign.R.dimen.title_bar_height)
        child.layoutParams = titPara

        val rlParams = if (child.mTitleContainer != null) {
            child.mTitleContainer!!.layoutParams as? RelativeLayout.LayoutParams
        } else {
            null
        }
        rlParams?.removeRule(RelativeLayout.CENTER_VERTICAL)
        if (child.mTitleContainer != null) {
            child.mTitleContainer!!.layoutParams = rlParams
        }
        val y: Float = if (headerMode == 0) {
            applyScaledLayout(percentage, child, dependency)
        } else {
            applyOffsetLayout(percentage, child, dependency)
        }

        // Only the first computed y becomes the initial y that the check above compares against.
        if (!initialized) {
            child.setInitY(y)
            initialized = true
        }
        val showTitle = dependency.isExpanded
        if (showTitle) {
            dependency.setPlaceholderVisible(true)
        } else {
            dependency.setPlaceholderVisible(false)
        }
        return true
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: SkyTitleBar,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // 间断计算问题，直接设置为最小，不做渐变动画
        if (collapsePending && child.y > scrollThreshold && dy > 0) {
            // Consumption is capped at the gap to the threshold. For example, y 100 with dy 80
            // gives 20, which is under 39.84375, so dyF becomes 60.16 and 60 is consumed.
            var dyF = dy.toFloat()
            if (child.y - dyF < scrollThreshold) {
                dyF = child.y - scrollThreshold
            }
            child.y = scrollThreshold
            consumed[1] = dyF.toInt()
            // With the bar at the threshold, the flag is cleared and the percentage-1 layout for
            // the current mode is applied to the cached views.
            if (child.y == scrollThreshold) {
                collapsePending = false
                // 分辨左右收缩模式
                if (headerMode == 0 && titleBar != null && header != null) {
                    applyScaledLayout(1.0f, titleBar!!, header!!)
                } else if (titleBar != null && header != null) {
                    applyOffsetLayout(1.0f, titleBar!!, header!!)
                }
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: SkyTitleBar,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Every nested scroll is accepted, so pre-scroll events reach the snap logic.
        return true
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: SkyTitleBar,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
    }

    companion object
}
