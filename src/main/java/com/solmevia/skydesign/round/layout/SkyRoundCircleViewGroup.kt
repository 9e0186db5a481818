/*
 * Makes a ViewGroup whose outline is drawn by one RoundCircleHelper, from all four constructor
 * arguments. The init block sets up the helper from the XML attributes. onSizeChanged gives it the
 * new size, and draw calls it before and after ViewGroup.draw, which also dispatches drawing to
 * the children. The setters forward shape and stroke settings to the helper. Because onLayout is
 * empty, a subclass has to override it to give children positions.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import app.roundview.RoundCircleHelper

/**
 * ViewGroup whose corners are rounded and stroked through a [RoundCircleHelper].
 * It does not lay out its children.
 */
open class SkyRoundCircleViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {


    /**
     * The delegate is created before the init block, which then builds the helper by reading it.
     */
    private val roundCircleViewImpl by lazy { RoundCircleHelper() }


    init {
        applyAttributes(attrs)
    }


    /**
     * Private, so the init block is the only place that runs it.
     */
    private fun applyAttributes(set: AttributeSet?) {
        roundCircleViewImpl.init(context, this, set)
    }

    /**
     * ViewGroup.draw also draws the children, so the helper works once before and once after all
     * of them.
     */
    override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawContent(canvas)
        super.draw(canvas)
        roundCircleViewImpl.onDraw(canvas)
    }

    /**
     * Intentionally empty: no child receives a layout call or bounds from this class.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Only the new size is passed on.
        roundCircleViewImpl.setSize(w, h)
    }

    /**
     * Sent as a single value; any per-corner split happens in the helper.
     */
    open fun setRadius(radius: Float) {
        roundCircleViewImpl.setRadius(radius)
    }

    open fun setTopLeftRadius(topLeft: Float) {
        roundCircleViewImpl.setTopLeftRadius(topLeft)
    }

    open fun setTopRightRadius(topRight: Float) {
        roundCircleViewImpl.setTopRightRadius(topRight)
    }

    open fun setBottomRightRadius(bottomRight: Float) {
        roundCircleViewImpl.setBottomRightRadius(bottomRight)
    }

    open fun setBottomLeftRadius(bottomLeft: Float) {
        roundCircleViewImpl.setBottomLeftRadius(bottomLeft)
    }

    open fun setRoundType(roundType: RoundCircleType) {
        roundCircleViewImpl.setRoundType(roundType)
    }

    open fun setStrokeColor(strokeColor: Int) {
        roundCircleViewImpl.setStrokeColor(strokeColor)
    }

    open fun setStrokeWidth(strokeWidth: Int) {
        // Converted to Float, so 1 becomes 1.0f.
        roundCircleViewImpl.setStrokeWidth(strokeWidth.toFloat())
    }
}
