/*
 * Clips a canvas to a rounded rectangle that fills the view and strokes the same outline as a
 * border. The radius setters and readAttributes only store values, and setSize records the bounds.
 * Each clip call rebuilds clipPath from the stored radii, with each radius clamped to half the
 * shorter side. drawStroke draws whichever clipPath was built last, so the border follows the most
 * recent clip call; before any clip call it draws the empty initial path.
 */
package shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import app.resources.RoundCircleAttrs

import paths.RoundPaths

import roundcorner.RoundCornerShape

class RoundRectView : RoundCornerShape {
    /**
     * Rebuilt by updatePath on each clip, so it is a var rather than a reused Path.
     */
    private var clipPath = Path()
    private val bounds = RectF()
    /**
     * Uniform radius; it is used only when none of the four corner radii is positive.
     */
    private var cornerRadius = 0f
    private var topLeft = 0f
    private var topRight = 0f
    private var bottomLeft = 0f
    private var bottomRight = 0f
    private var strokeWidth = 0f
    private var strokeColor = 0
    private val strokePaint = Paint()

    override fun setBorderColor(color: Int) { strokeColor = color }
    override fun setBorderWidth(width: Int) { strokeWidth = width.toFloat() }
    override fun drawBorder(canvas: Canvas) = drawStroke(canvas)
    override fun setBottomLeftRadius(bottomLeft: Float) { this.bottomLeft = bottomLeft }
    override fun setCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        this.topLeft = topLeft
        this.topRight = topRight
        this.bottomRight = bottomRight
        this.bottomLeft = bottomLeft
    }

    override fun setTopLeftRadius(topLeft: Float) { this.topLeft = topLeft }
    override fun clip(canvas: Canvas, width: Int, height: Int) {
        updatePath()
        canvas.clipPath(clipPath)
    }

    override fun setRadius(cornerRadius: Float) { this.cornerRadius = cornerRadius }
    override fun setBottomRightRadius(bottomRight: Float) { this.bottomRight = bottomRight }
    override fun setTopRightRadius(topRight: Float) { this.topRight = topRight }
    override fun setSize(width: Int, height: Int) = setBounds(width, height)

    fun setBounds(width: Int, height: Int) =
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())

    // Limits a radius to half of the shorter side once the bounds are known
    fun clampRadius(radius: Float): Float {
        // Before setSize has run, or when either side is zero, the radius is returned unclamped.
        if (bounds.width() <= 0 || bounds.height() <= 0) return radius
        // E.g. bounds of 200 x 80 with radius 60 give min(60, 80 / 2) = 40, so the arcs on the
        // short side fit within it.
        return minOf(radius, minOf(bounds.width(), bounds.height()) / 2)
    }

    fun drawStroke(canvas: Canvas) {
        if (strokeWidth <= 0) return

        strokePaint.reset()
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        // A stroke straddles the path line, so doubling the width puts strokeWidth on each side of
        // it.
        strokePaint.strokeWidth = strokeWidth * 2
        strokePaint.color = strokeColor
        canvas.drawPath(clipPath, strokePaint)
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, RoundCircleAttrs.roundView)

        cornerRadius = a.getDimension(RoundCircleAttrs.radius, 0f)
        topLeft = a.getDimension(RoundCircleAttrs.topLeftRadius, 0f)
        topRight = a.getDimension(RoundCircleAttrs.topRightRadius, 0f)
        bottomLeft = a.getDimension(RoundCircleAttrs.bottomLeftRadius, 0f)
        bottomRight = a.getDimension(RoundCircleAttrs.bottomRightRadius, 0f)
        strokeColor = a.getColor(RoundCircleAttrs.strokeColor, strokeColor)
        strokeWidth = a.getDimension(RoundCircleAttrs.strokeWidth, 0f)

        a.recycle()
    }

    fun updatePath() {
        // A single positive corner radius selects the per-corner shape, and corners left at 0 stay
        // square; otherwise the uniform cornerRadius applies to all four corners.
        clipPath = if (topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0) {
            RoundPaths.createCornerRoundRect(
                bounds,
                clampRadius(topLeft),
                clampRadius(topRight),
                clampRadius(bottomLeft),
                clampRadius(bottomRight)
            )
        } else {
            RoundPaths.createRoundRect(bounds, clampRadius(cornerRadius))
        }
    }
}
