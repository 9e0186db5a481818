/*
 * Draws a button with rounded corners and a stroke by handing its size, drawing and shape settings
 * to a RoundCircleHelper. The helper is set up from the XML attributes during construction, and
 * each draw paints helper content, then the button, then the helper's overlay. Every setter only
 * forwards its value to the helper.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.roundview.RoundCircleHelper
import com.solmevia.skydesign.round.layout.policy.RoundCircleType

open class SkyRoundCircleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatButton(context, attrs, defStyleAttr) {

    private val roundCircleViewImplLazy: Lazy<RoundCircleHelper> = lazy {
        RoundCircleHelper()
    }
    private val roundCircleViewImpl: RoundCircleHelper get() = roundCircleViewImplLazy.value

    init {
        initRoundCircle(attrs)
    }

    fun initRoundCircle(attrs: AttributeSet?) {
        // Passes the view itself so the helper can act on this button.
        roundCircleViewImpl.init(context, this, attrs)
    }

    override fun draw(canvas: Canvas) {
        // Helper content is painted under the button and the helper's onDraw over it; swapping the
        // calls changes which layer covers which.
        roundCircleViewImpl.drawContent(canvas)
        super.draw(canvas)
        roundCircleViewImpl.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The helper needs the current width and height to fit its shape.
        roundCircleViewImpl.setSize(w, h)
    }

    open fun setBottomLeftRadius(radius: Float) {
        roundCircleViewImpl.setBottomLeftRadius(radius)
    }

    open fun setBottomRightRadius(radius: Float) {
        roundCircleViewImpl.setBottomRightRadius(radius)
    }

    open fun setRadius(radius: Float) {
        roundCircleViewImpl.setRadius(radius)
    }

    open fun setRoundType(type: RoundCircleType) {
        roundCircleViewImpl.setRoundType(type)
    }

    open fun setStrokeColor(color: Int) {
        roundCircleViewImpl.setStrokeColor(color)
    }

    open fun setStrokeWidth(width: Int) {
        // The helper takes the stroke width as a Float.
        roundCircleViewImpl.setStrokeWidth(width.toFloat())
    }

    open fun setTopLeftRadius(radius: Float) {
        roundCircleViewImpl.setTopLeftRadius(radius)
    }

    open fun setTopRightRadius(radius: Float) {
        roundCircleViewImpl.setTopRightRadius(radius)
    }


}
