package roundcorner

import android.graphics.Canvas

/**
 * A shape that clips a view to rounded corners or a path and draws its border.
 */
interface RoundCornerShape {
    fun setBorderColor(color: Int)
    fun setBorderWidth(width: Int) {}
    fun drawBorder(canvas: Canvas)
    fun clip(canvas: Canvas, width: Int, height: Int)
    fun setSize(width: Int, height: Int)
    fun setRadius(cornerRadius: Float) {}
    fun setTopLeftRadius(topLeft: Float) {}
    fun setTopRightRadius(topRight: Float) {}
    fun setBottomLeftRadius(bottomLeft: Float) {}
    fun setBottomRightRadius(bottomRight: Float) {}
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {}

    fun setCornerRadius(radius: Float) = setRadius(radius)
    fun setStrokeWidth(width: Float) = setBorderWidth(width.toInt())
    fun setStrokeColor(color: Int) = setBorderColor(color)

    /** Fill, shadow, blur and spread are not drawn by these shapes. */
    fun setFillColor(color: Int) {}
    fun setShadowRadius(radius: Float) {}
    fun setBlurRadius(radius: Float) {}
    fun setSpread(spread: Float) {}

    /** Before the view content draws: clips it to the shape. */
    fun drawContent(canvas: Canvas, width: Int, height: Int) = clip(canvas, width, height)

    /** After the view content draws: the border on top. */
    fun onDraw(canvas: Canvas) = drawBorder(canvas)
}
