/*
 * Lays out children as a LinearLayout and hands the drawing of its rounded, stroked outline to one
 * RoundCircleHelper. The four-argument constructor passes its style parameters to LinearLayout,
 * then sets up the helper from the attributes. After that, sizes arrive through onSizeChanged and
 * each frame calls the helper around the layout's own drawing. All shape settings are forwarded to
 * the helper unchanged, apart from the stroke width, which is converted from Int to Float.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import app.roundview.RoundCircleHelper

/**
 * [LinearLayout] whose corners are rounded and stroked through a [RoundCircleHelper].
 */
open class SkyRoundCircleLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The lazy delegate is created before the init block runs, so the helper is built there,
     * during construction.
     */
    private val roundCircleViewImpl by lazy { RoundCircleHelper() }

    init {
        applyAttributes(attrs)
    }

    /**
     * Can be called again later with another attribute set, and passes this layout as the view for
     * the helper to work on.
     */
    fun applyAttributes(set: AttributeSet?) {
        roundCircleViewImpl.init(context, this, set)
    }

    /**
     * The one value is passed on as it is; how it is applied to the corners is left to the helper.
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

    /**
     * The helper runs both before and after super.draw, and super.draw also draws the children, so
     * the later call paints over them.
     */
    override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawContent(canvas)
        super.draw(canvas)
        roundCircleViewImpl.onDraw(canvas)
    }

    /**
     * Only w and h are used here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        roundCircleViewImpl.setSize(w, h)
    }

    open fun setRoundType(roundType: RoundCircleType) {
        roundCircleViewImpl.setRoundType(roundType)
    }

    open fun setStrokeColor(strokeColor: Int) {
        roundCircleViewImpl.setStrokeColor(strokeColor)
    }

    /**
     * An Int of 2 reaches the helper as 2.0f.
     */
    open fun setStrokeWidth(strokeWidth: Int) {
        roundCircleViewImpl.setStrokeWidth(strokeWidth.toFloat())
    }
}
