/*
 * A ListView for dialog lists that drops dividers and caps its height at a dimension-resource
 * maximum. Every nested-scrolling call goes to a NestedScrollingChildHelper, so scrolls and flings
 * are reported to a nested-scrolling parent. The helper's enabled flag is switched on in init and
 * then read and written through the overridden accessors.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.ListAdapter
import android.widget.ListView
import app.resources.DimenIds
import androidx.core.view.NestedScrollingChildHelper as ScrollingChildHelper
import scrolling.NonScrollableView

class SkyDialogListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ListView(context, attrs), NonScrollableView {

    /**
     * Pixel cap used by onMeasure; assigning it later does not request a new layout by itself.
     */
    var maxHeight: Int = 0

    /**
     * Created on first use, which is the init block enabling nested scrolling.
     */
    private val scrollingChildHelper: ScrollingChildHelper by lazy {
        ScrollingChildHelper(this)
    }

    init {
        maxHeight = resources.getDimension(DimenIds.listMaxHeight).toInt()
        dividerHeight = 0
        scrollingChildHelper.isNestedScrollingEnabled = true
    }

    fun bindAdapter(
        adapter: ListAdapter,
        checkedItem: Int,
        onCheckedListener: DialogInterface.OnClickListener?,
    ) {
        this.adapter = adapter
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return scrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return scrollingChildHelper.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return scrollingChildHelper.isNestedScrollingEnabled()
    }

    /**
     * The parent's height spec is replaced, not combined: maxHeight 400 gives AT_MOST 400 whatever
     * height the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, maxHeightSpec)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        scrollingChildHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return scrollingChildHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        scrollingChildHelper.stopNestedScroll()
    }
}
