/*
 * A rounded LinearLayout that caps its measured size at an optional maximum width and height and
 * sets the top margin of one of two child views. Attributes are read once at construction, and
 * onFinishInflate finds the children by id. onMeasure measures normally. If either cap is positive
 * and smaller than the result, it measures again with an exact spec at that cap. The margin step
 * runs inside every measure pass, between the first and any second measurement.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.resources.IdRes
import app.resources.RoundCircleAttrs
import com.solmevia.skydesign.round.layout.SkyRoundCircleLinearLayout

open class SkyAlertDialogMaxLinearLayout constructor(context: Context, attr: AttributeSet?) :
    SkyRoundCircleLinearLayout(context, attr) {
    /**
     * Caps are in pixels; 0, the default, means no limit.
     */
    private var maxHeight: Int
    var maxWidth: Int
    private var topViewTopMargin: Int
    private var bottomViewTopMargin: Int

    private var topView: View? = null
    private var bottomView: View? = null
    fun setOnSizeChangeListener(listener: OnSizeChangeListener?) {
    }

    interface OnSizeChangeListener {
    }

    fun applyTopMargins() {
        // The top view gets its margin when visible; the bottom view gets one only when the top
        // view exists and is GONE, not when it is INVISIBLE or absent.
        if (topView != null && topView!!.getVisibility() == VISIBLE) {
            val layoutParams: LayoutParams? = if (topView?.getLayoutParams() is LayoutParams) {
                topView?.getLayoutParams() as LayoutParams
            } else null
            layoutParams?.topMargin = topViewTopMargin
        } else if (bottomView != null && bottomView!!.getVisibility() == VISIBLE && topView != null && topView!!.getVisibility() == GONE) {
            val layoutParams: LayoutParams? = if (bottomView?.getLayoutParams() is LayoutParams) {
                bottomView?.getLayoutParams() as LayoutParams
            } else null
            layoutParams?.topMargin = bottomViewTopMargin
        }
    }

    protected override fun onFinishInflate() {
        super.onFinishInflate()
        bottomView = findViewById(IdRes.bottomView)
        topView = findViewById(IdRes.topView)
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var needMeasureAgain = false
        val width = measuredWidth
        val height = measuredHeight
        // Example: maxWidth 600 and measured width 800 give a second measure at exactly 600;
        // maxWidth 0 or 900 leaves the width alone.
        if (maxWidth in 1 until width) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
            needMeasureAgain = true
        }
        if (maxHeight in 1 until height) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
            needMeasureAgain = true
        }
        // Margins set here are used by the second measure when one runs; otherwise this pass has
        // already measured without them.
        applyTopMargins()
        if (needMeasureAgain) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    init {
        // Missing attributes default to 0; sizes round to pixels, offsets truncate.
        val a = context.obtainStyledAttributes(attr, RoundCircleAttrs.SkyAlertDialogMaxLinearLayout)
        maxWidth = a.getDimensionPixelSize(RoundCircleAttrs.SkyAlertDialogMaxLinearLayout_maxWidth, 0)
        maxHeight = a.getDimensionPixelSize(RoundCircleAttrs.SkyAlertDialogMaxLinearLayout_maxHeight, 0)
        topViewTopMargin = a.getDimensionPixelOffset(RoundCircleAttrs.SkyAlertDialogMaxLinearLayout_topViewTopMargin, 0)
        bottomViewTopMargin = a.getDimensionPixelOffset(RoundCircleAttrs.SkyAlertDialogMaxLinearLayout_bottomViewTopMargin, 0)
        a.recycle()
    }
}
