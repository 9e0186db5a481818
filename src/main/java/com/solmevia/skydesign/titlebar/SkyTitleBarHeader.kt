/*
 * Manages two title bars for a collapsing header: one it creates and adds as a scrolling child,
 * and a floating bar that the caller passes to setFloatTitleBar. setMode switches between COMMON
 * and EDIT. Both paths set the header bar's background and the floating bar's title, and once the
 * header has been laid out they also scale, move and re-margin the floating bar. Titles are stored
 * so each switch can show the right one. Call setFloatTitleBar before setMode, or the floating
 * bar's part of the switch is skipped.
 */
package com.solmevia.skydesign.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import app.resources.ColorIds
import app.resources.DimenIds

/**
 * 管理浮动标题栏与头部标题栏的 AppBarLayout，按普通/编辑模式切换两者的标题与状态
 */
class SkyTitleBarHeader : AppBarLayout {

    companion object {
        /**
         * setMode handles any value other than COMMON as EDIT.
         */
        const val COMMON = 0
        const val EDIT = 1
    }

    /**
     * Not a child of this view; its margin is changed only when its params are CoordinatorLayout
     * params.
     */
    private var floatTitleBar: SkyTitleBar? = null

    private var headerTitleBar: SkyTitleBar? = null
    private var placeholderView: View? = null
    private var commonTitle: String = ""
    private var editTitle: String = ""
    /**
     * Starts at COMMON, so a first setMode(COMMON) returns early and applies nothing.
     */
    private var mode = COMMON
    /**
     * As an ARGB value, 0 is fully transparent; applyExpandedState paints this color on the header
     * bar.
     */
    private var expandedBackgroundColor = 0
    /**
     * Null until the first collapse records the floating bar's original left margin; expanding
     * restores that recorded value.
     */
    private var floatTitleBarLeftMargin: Int? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // The header's own title bar, which scrolls away as the header collapses. A bar made in
        // code has no attributes, so its title color is set here.
        headerTitleBar = SkyTitleBar(context).also {
            it.setTitleColor(ColorIds.titleDefaultColor)
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .apply { scrollFlags = LayoutParams.SCROLL_FLAG_SCROLL })
        }
    }

    /**
     * Only stores the text; the floating bar shows it on the next switch to COMMON.
     */
    fun setCommonTitle(string: String) {
        this.commonTitle = string
    }

    fun setCommonTitle(stringId: Int) {
        this.commonTitle = context.resources.getString(stringId)
    }

    /**
     * Always writes the header bar, and also writes the floating bar when already in EDIT mode.
     */
    fun setEditTitle(string: String) {
        this.editTitle = string
        headerTitleBar?.setTitleText(this.editTitle)
        if (mode == EDIT) {
            floatTitleBar?.setTitleText(this.editTitle)
        }
    }

    fun setEditTitle(stringId: Int) {
        this.editTitle = context.resources.getString(stringId)
        headerTitleBar?.setTitleText(this.editTitle)
        if (mode == EDIT) {
            floatTitleBar?.setTitleText(this.editTitle)
        }
    }

    /**
     * Writes the header bar directly; a later setEditTitle overwrites it.
     */
    fun setHeaderTitle(title: CharSequence) {
        headerTitleBar?.setTitleText(title)
    }

    fun setHeaderTitle(stringId: Int) {
        headerTitleBar?.setTitleText(stringId)
    }


    /**
     * Showing also resets alpha to 1, so a container left at alpha 0 appears again; hiding leaves
     * alpha as it was.
     */
    fun setTitleContainerVisible(visible: Boolean) {
        if (visible) {
            headerTitleBar?.mTitleContainer?.visibility = VISIBLE
            headerTitleBar?.mTitleContainer?.alpha = 1f
        } else {
            headerTitleBar?.mTitleContainer?.visibility = GONE
        }
    }


    fun getMode(): Int {
        return mode
    }

    /** In EDIT mode the header shows its own title. */
    val isExpanded: Boolean get() = mode == EDIT

    fun setEditTextViewColor(@ColorRes colorId: Int) {
        headerTitleBar?.setEditTextViewColor(colorId)
    }

    fun setFloatTitleBar(titleBar: SkyTitleBar) {
        floatTitleBar = titleBar
    }

    /**
     * A call with the current mode is ignored. setMode(5) stores 5 and applies the expanded state.
     */
    fun setMode(newMode: Int) {
        if (mode == newMode) return
        this.mode = newMode
        if (mode == COMMON) {
            applyCollapsedState()
        } else {
            applyExpandedState()
        }
    }

    fun setPositiveActionButtonClickable(clickable: Boolean) {
        headerTitleBar?.setPositiveActionButtonClickable(clickable)
    }

    /**
     * Takes an ARGB color int, while setTitleBarBackgroundResource takes a color resource id; both
     * affect only the header bar.
     */
    fun setTitleBarBackgroundColor(color: Int) {
        headerTitleBar?.setBackgroundColor(color)
    }

    fun setTitleBarBackgroundResource(@ColorRes colorId: Int) {
        headerTitleBar?.setBackgroundColor(context.resources.getColor(colorId))
    }

    /**
     * Before the header has been laid out, only the background and the floating title change, and
     * the transforms are skipped.
     */
    private fun applyExpandedState() {
        setTitleBarBackgroundColor(expandedBackgroundColor)
        floatTitleBar?.setTitleText(editTitle)
        if (isLaidOut) {
            headerTitleBar?.mTitleContainer?.visibility = VISIBLE
            floatTitleBar?.let {
                it.alpha = 1f
                it.scaleX = 1f
                it.scaleY = 1f
                it.mTitleImageView?.scaleX = 1f
                it.mTitleImageView?.scaleY = 1f
                // Lines up the floating bar's top with the header's y.
                it.y = y
                floatTitleBarLeftMargin?.let { margin ->
                    (it.layoutParams as? CoordinatorLayout.LayoutParams)?.let { lp ->
                        lp.leftMargin = margin
                        it.layoutParams = lp
                    }
                }
            }
        }
    }

    /**
     * Counterpart of applyExpandedState, using the collapsed background color and commonTitle.
     */
    private fun applyCollapsedState() {
        setTitleBarBackgroundResource(ColorIds.collapsedBackgroundColor)
        floatTitleBar?.setTitleText(commonTitle)
        if (isLaidOut) {
            headerTitleBar?.mTitleContainer?.visibility = GONE
            floatTitleBar?.let {
                // The bar shrinks to 0.5625 of its size, and its title image is scaled by 1/0.5625
                // (about 1.78) so the image keeps its size on screen.
                it.scaleX = 0.5625f
                it.scaleY = 0.5625f
                it.mTitleImageView?.scaleX = 1 / 0.5625f
                it.mTitleImageView?.scaleY = 1 / 0.5625f

                // 缩放后在标题栏高度内垂直居中
                val titleBarHeight = context.resources.getDimensionPixelOffset(DimenIds.titleBarHeight).toFloat()
                val floatTitleBarHeight = floatTitleBar?.height?.toFloat() ?: 0f

                // For a 56 px title bar height and a 64 px floating bar, the scaled height is 36
                // and dstY is (56 - 36) / 2 = 10. An unmeasured bar with height 0 gets half the
                // title bar height.
                val dstY = (titleBarHeight - 0.5625f * floatTitleBarHeight) / 2
                it.y = dstY

                (it.layoutParams as? CoordinatorLayout.LayoutParams)?.apply {
                    // Only 43.75 % of the navigation start margin is kept, e.g. 16 px becomes 7
                    // px. If the params are not CoordinatorLayout params, nothing is changed.
                    if (floatTitleBarLeftMargin == null) floatTitleBarLeftMargin = leftMargin
                    leftMargin =
                        (context.resources.getDimensionPixelOffset(DimenIds.navigationMarginStart) * (1f - 0.5625f)).toInt()
                }?.also { layoutParams ->
                    it.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the placeholder keeps its space in the layout.
     */
    fun setPlaceholderVisible(visible: Boolean) {
        if (visible) {
            placeholderView?.visibility = VISIBLE
        } else {
            placeholderView?.visibility = INVISIBLE
        }
    }
}
