/*
 * Keeps the RecyclerView's list behavior and hands the drawing of its outline to one
 * RoundCircleHelper. The helper is created and set up from the XML attributes in the constructor.
 * It is told the size after RecyclerView has handled the change. Each frame calls the helper
 * before and after RecyclerView.draw, and RecyclerView.draw also dispatches the item views.
 * Radius, round type and stroke setters only forward to the helper, so calling them before or
 * after layout makes no difference on this side.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import app.roundview.RoundCircleHelper

/**
 * [RecyclerView] whose corners are rounded and stroked through a [RoundCircleHelper].
 */
open class SkyRoundCircleRecyclerView : RecyclerView {

    /**
     * Only the one- and two-argument constructors exist; inflating from XML uses the two-argument
     * one.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // The field is already assigned here: property initializers run right after the super call
        // and before this constructor body.
        roundCircleViewImpl.value.init(context, this, attrs)
    }


    /**
     * The helper is created by the .value call in the constructor and is reused for the life of
     * the view.
     */
    private val roundCircleViewImpl: Lazy<RoundCircleHelper> = lazy { RoundCircleHelper() }


    /**
     * Because RecyclerView.draw also draws the items, the first helper call happens before any
     * item is painted and the second after all of them.
     */
    override fun draw(canvas: Canvas) {
        roundCircleViewImpl.value.drawContent(canvas)
        super.draw(canvas)
        roundCircleViewImpl.value.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs after RecyclerView's own size handling, so the helper sees the size the list has
        // just taken on.
        roundCircleViewImpl.value.setSize(w, h)
    }

    open fun setRadius(radius: Float) {
        roundCircleViewImpl.value.setRadius(radius)
    }

    open fun setTopLeftRadius(topLeft: Float) {
        roundCircleViewImpl.value.setTopLeftRadius(topLeft)
    }

    open fun setTopRightRadius(topRight: Float) {
        roundCircleViewImpl.value.setTopRightRadius(topRight)
    }

    open fun setBottomRightRadius(bottomRight: Float) {
        roundCircleViewImpl.value.setBottomRightRadius(bottomRight)
    }

    open fun setBottomLeftRadius(bottomLeft: Float) {
        roundCircleViewImpl.value.setBottomLeftRadius(bottomLeft)
    }

    open fun setRoundType(roundType: RoundCircleType) {
        roundCircleViewImpl.value.setRoundType(roundType)
    }

    open fun setStrokeColor(strokeColor: Int) {
        roundCircleViewImpl.value.setStrokeColor(strokeColor)
    }

    open fun setStrokeWidth(strokeWidth: Int) {
        // Integer widths become floats, so 1 becomes 1.0f.
        roundCircleViewImpl.value.setStrokeWidth(strokeWidth.toFloat())
    }
}
