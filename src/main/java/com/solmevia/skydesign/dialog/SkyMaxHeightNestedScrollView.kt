/*
 * A NestedScrollView whose height can be capped by maxHeight, read from XML and changeable in
 * code. onMeasure swaps the parent's height spec for an AT_MOST spec when the cap is positive and
 * passes the spec through unchanged otherwise.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import app.resources.RoundCircleAttrs

open class SkyMaxHeightNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {
    var maxHeight: Int = 0
        set(height) {
            // Requesting layout makes a new cap take effect on the next measure.
            field = height
            requestLayout()
        }

    init {
        context.obtainStyledAttributes(
            attrs,
            RoundCircleAttrs.maxHeightScrollView
        ).run {
            // An absent attribute gives 0, which turns the cap off.
            maxHeight = getDimensionPixelOffset(RoundCircleAttrs.maxHeightScrollViewMaxHeight, 0)
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxScreenHeight = (MeasureSpec.getSize(heightMeasureSpec))
        val maxHeightMeasureSpec = if (maxHeight > 0) {
            // The cap never exceeds the size the parent offers. For example, maxHeight 800 with
            // 600 offered gives AT_MOST 600. An UNSPECIFIED spec offers no bound, so maxHeight
            // alone applies.
            val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                maxHeight
            } else maxHeight.coerceAtMost(maxScreenHeight)
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        } else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec)
    }
}
