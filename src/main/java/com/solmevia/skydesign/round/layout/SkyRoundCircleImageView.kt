/*
 * Draws an image view whose outline comes from a single RoundCircleHelper, and passes corner
 * radii, round type and stroke settings straight through to it. The helper is set up from the XML
 * attributes while the view is built. It learns the view's size in onSizeChanged and takes part in
 * every frame, once before and once after the image view's own drawing. All state that drawing
 * reads lives in the helper; the Kotlin properties below keep nothing it uses.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import app.roundview.RoundCircleHelper

/**
 * ImageView whose corners are rounded and stroked through a [RoundCircleHelper].
 */
open class SkyRoundCircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Built on first access, which is the init block below, so every later call reaches the same
     * instance.
     */
    private val roundCircleViewImpl by lazy { RoundCircleHelper() }

    init {
        applyAttributes(attrs)
    }

    /**
     * Public, so a caller can run it again after construction; each call hands the helper the
     * context, this view and the given set, which may be null.
     */
    fun applyAttributes(set: AttributeSet?) {
        roundCircleViewImpl.init(context, this, set)
    }

    /**
     * Arguments go out in the same order, clockwise from top-left, so setRadius(8f, 8f, 0f, 0f)
     * sends 8 to both top corners and 0 to both bottom ones.
     */
    fun setRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        roundCircleViewImpl.setCornerRadii(topLeft, topRight, bottomRight, bottomLeft)
    }

    /**
     * drawContent runs before the image is drawn and onDraw runs after it, so whatever onDraw
     * paints lands on top of the image.
     */
    override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawContent(canvas)
        super.draw(canvas)
        roundCircleViewImpl.onDraw(canvas)
    }

    /**
     * Only the new width and height reach the helper; the old size is dropped.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        roundCircleViewImpl.setSize(w, h)
    }

    // The setters below only forward to the helper; the stored values are never updated.
    var radius: Float = 0f
        set(value) {
            // One value for all four corners, so radius = 12f becomes setRadius(12f, 12f, 12f,
            // 12f).
            setRadius(value, value, value, value)
        }

    var topLeft: Float = 0f
        set(value) {
            setTopLeftRadius(value)
        }

    var topRight: Float = 0f
        set(value) {
            setTopRightRadius(value)
        }

    var bottomRight: Float = 0f
        set(value) {
            setBottomRightRadius(value)
        }

    var bottomLeft: Float = 0f
        set(value) {
            setBottomLeftRadius(value)
        }

    fun setTopLeftRadius(topLeft: Float) {
        roundCircleViewImpl.setTopLeftRadius(topLeft)
    }

    fun setTopRightRadius(topRight: Float) {
        roundCircleViewImpl.setTopRightRadius(topRight)
    }

    fun setBottomRightRadius(bottomRight: Float) {
        roundCircleViewImpl.setBottomRightRadius(bottomRight)
    }

    fun setBottomLeftRadius(bottomLeft: Float) {
        roundCircleViewImpl.setBottomLeftRadius(bottomLeft)
    }

    fun setRoundType(roundType: RoundCircleType) {
        roundCircleViewImpl.setRoundType(roundType)
    }

    fun setStrokeColor(strokeColor: Int) {
        roundCircleViewImpl.setStrokeColor(strokeColor)
    }

    fun setStrokeWidth(strokeWidth: Int) {
        // Whole pixels are widened to Float, so 3 becomes 3.0f and a fractional width cannot be
        // set through this method.
        roundCircleViewImpl.setStrokeWidth(strokeWidth.toFloat())
    }
}
