/*
 * Clips a canvas to a path built from path data and strokes that same path as a border.
 * readAttributes loads the path data string with the width and height of the box it was drawn in,
 * and falls back to a default string resource in a 100 x 100 box when no path data attribute is
 * set. setSize then parses that data and scales it from the box to the view size. clip and
 * drawStroke both use the resulting path, so until setSize has run neither does anything. The
 * corner radius setters only forward to the superclass.
 */
package shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet

import app.resources.RoundCircleAttrs
import app.resources.Strings

import graphics.PathDataParser

import roundcorner.RoundCornerShape

// Sets a mask path and a border on a view.
class PathRoundView : RoundCornerShape {
    /**
     * Scaled path shared by clip and drawStroke; it is replaced on each setSize call and stays
     * null if parsing yields nothing.
     */
    private var path: Path? = null

    // Path data drawn in a width x height box, scaled to the view size
    private var pathName: String? = null
    private var height = 0
    /**
     * Size of the box the path data was drawn in, used as the divisor when scaling to the view.
     */
    private var width = 0
    private var strokeColor = 0
    private var strokeWidth = 0f
    private val strokePaint = Paint()

    override fun setBorderColor(color: Int) { strokeColor = color }
    override fun setBorderWidth(width: Int) { super.setBorderWidth(width); strokeWidth = width.toFloat() }

    override fun drawBorder(canvas: Canvas) = drawStroke(canvas)
    override fun setBottomLeftRadius(bottomLeft: Float) = super.setBottomLeftRadius(bottomLeft)
    override fun setCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) =
        super.setCornerRadii(topLeft, topRight, bottomLeft, bottomRight)

    override fun setTopLeftRadius(topLeft: Float) = super.setTopLeftRadius(topLeft)
    override fun clip(canvas: Canvas, width: Int, height: Int) { path?.let { canvas.clipPath(it) } }
    override fun setRadius(cornerRadius: Float) = super.setRadius(cornerRadius)
    override fun setBottomRightRadius(bottomRight: Float) = super.setBottomRightRadius(bottomRight)
    override fun setTopRightRadius(topRight: Float) = super.setTopRightRadius(topRight)

    override fun setSize(width: Int, height: Int) {
        // Parsing starts again from pathName on every call, so repeated size changes scale from
        // the original box and do not compound; e.g. a 100 x 100 box on a 300 x 150 view scales x
        // by 3 and y by 1.5.
        path = PathDataParser.createPath(pathName)?.also {
            val matrix = Matrix()
            matrix.setScale(
                width.toFloat() / this.width.toFloat(),
                height.toFloat() / this.height.toFloat()
            )
            it.transform(matrix)
        }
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

        path?.let { canvas.drawPath(it, strokePaint) }
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, RoundCircleAttrs.roundView)
        val pathFileName = a.getString(RoundCircleAttrs.pathData)

        width = a.getDimension(RoundCircleAttrs.pathWidth, 0f).toInt()
        height = a.getDimension(RoundCircleAttrs.pathHeight, 0f).toInt()

        // Any width and height read above are overwritten here, because the default path data is
        // laid out in a 100 x 100 box.
        pathName = pathFileName ?: kotlin.run {
            width = 100
            height = 100
            context.getString(Strings.defaultPathData)
        }

        strokeColor = a.getColor(RoundCircleAttrs.strokeColor, strokeColor)
        strokeWidth = a.getDimension(RoundCircleAttrs.strokeWidth, 0f)
        a.recycle()
    }
}
