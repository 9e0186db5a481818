/*
 * Draws a rounded outline for a host view through one of two RoundCornerShape objects, a
 * path-based one and a rect-based one, both read from the same XML attributes. init must run
 * first: it records the view and loads both shapes, and currentShape then points at one of them
 * according to the roundType attribute. The view forwards setSize, onDraw and drawContent to the
 * current shape. Setters push values to currentShape plus one or both of the others, then
 * invalidate the view so the change is redrawn.
 */
package app.roundview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.resources.RoundCircleAttrs
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import roundcorner.RoundCornerShape
import shape.PathRoundView
import shape.RoundRectView

class RoundCircleHelper {
    /**
     * Aliases either pathShape or rectShape, so setters that update both currentShape and that
     * same shape apply the value to it twice.
     */
    var currentShape: RoundCornerShape? = null
    var pathShape: RoundCornerShape? = null
    var rectShape: RoundCornerShape? = null

    var view: View? = null
    var width: Int = 0
    var height: Int = 0

    fun init(context: Context, view: View, attrs: AttributeSet?) {
        // A ViewGroup without a background skips onDraw by default, and this re-enables drawing so
        // the shape appears.
        if (view is ViewGroup && view.background == null) {
            view.setWillNotDraw(false)
        }
        this.view = view
        loadAttributes(context, attrs)
    }

    fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val a =
            context.obtainStyledAttributes(attrs, RoundCircleAttrs.SkyRoundCircleView)
        // Defaults to 0; any value other than PATH_STRING.value selects rectShape.
        val type = a.getInt(RoundCircleAttrs.roundType, 0)
        pathShape = PathRoundView().apply {
            readAttributes(context, attrs)
        }
        rectShape = RoundRectView().apply {
            readAttributes(context, attrs)
        }
        currentShape = if (type == RoundCircleType.PATH_STRING.value) pathShape else rectShape
        a.recycle()
    }

    fun onDraw(canvas: Canvas) {
        currentShape?.onDraw(canvas)
    }

    fun setSize(originalWidth: Int, originalHeight: Int) {
        // Stored so the color setters can reapply the size, e.g. after setSize(200, 100) each
        // shape is resized to 200x100.
        width = originalWidth
        height = originalHeight
        currentShape?.setSize(originalWidth, originalHeight)
        pathShape?.setSize(originalWidth, originalHeight)
        rectShape?.setSize(originalWidth, originalHeight)
    }

    fun drawContent(canvas: Canvas) {
        currentShape?.drawContent(canvas, width, height)
    }

    /**
     * Stroke width, shadow radius, blur radius and spread reach currentShape and rectShape only;
     * pathShape keeps the values read from attributes.
     */
    fun setStrokeWidth(width: Float) {
        currentShape?.setStrokeWidth(width)
        rectShape?.setStrokeWidth(width)
        view?.invalidate()
    }

    fun setShadowRadius(shadowRadius: Float) {
        currentShape?.setShadowRadius(shadowRadius)
        rectShape?.setShadowRadius(shadowRadius)
        view?.invalidate()
    }

    fun setCornerRadius(radius: Float) {
        currentShape?.setCornerRadius(radius)
        // setCornerRadii applies the same radius to currentShape again as four equal corners and
        // also updates rectShape.
        setCornerRadii(radius, radius, radius, radius)
    }

    fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        currentShape?.setCornerRadii(topLeft, topRight, bottomRight, bottomLeft)
        rectShape?.setCornerRadii(topLeft, topRight, bottomRight, bottomLeft)
        view?.invalidate()
    }

    fun setRadius(radius: Float) = setCornerRadius(radius)

    fun setTopLeftRadius(radius: Float) = eachRect { it.setTopLeftRadius(radius) }

    fun setTopRightRadius(radius: Float) = eachRect { it.setTopRightRadius(radius) }

    fun setBottomRightRadius(radius: Float) = eachRect { it.setBottomRightRadius(radius) }

    fun setBottomLeftRadius(radius: Float) = eachRect { it.setBottomLeftRadius(radius) }

    /**
     * Per-corner setters touch rectShape only, even when currentShape is pathShape.
     */
    private fun eachRect(set: (RoundCornerShape) -> Unit) {
        rectShape?.let(set)
        view?.invalidate()
    }

    fun setRoundType(roundType: RoundCircleType) {
        val type = roundType
        // Before init there is no view, so the type change is ignored entirely.
        if (view == null) {
            return
        }

        currentShape = if (type == RoundCircleType.PATH_STRING) pathShape else rectShape
        // The size comes from the view's current dimensions rather than the stored width and
        // height.
        currentShape?.setSize(view!!.getWidth(), view!!.getHeight())
        view!!.invalidate()
    }

    fun setFillColor(fillColor: Int) {
        currentShape?.setFillColor(fillColor)
        currentShape?.setSize(width, height)
        pathShape?.setFillColor(fillColor)
        pathShape?.setSize(width, height)
        rectShape?.setFillColor(fillColor)
        rectShape?.setSize(width, height)
        view?.invalidate()
    }

    fun setStrokeColor(strokeColor: Int) {
        currentShape?.setStrokeColor(strokeColor)
        currentShape?.setSize(width, height)
        rectShape?.setStrokeColor(strokeColor)
        rectShape?.setSize(width, height)
        pathShape?.setStrokeColor(strokeColor)
        pathShape?.setSize(width, height)
        view?.invalidate()
    }

    fun setBlurRadius(blurRadius: Float) {
        currentShape?.setBlurRadius(blurRadius)
        rectShape?.setBlurRadius(blurRadius)
        view?.invalidate()
    }

    fun setSpread(spread: Float) {
        currentShape?.setSpread(spread)
        rectShape?.setSpread(spread)
        view?.invalidate()
    }

}
