/*
 * Gives touch feedback by scaling the view itself through scaleX and scaleY, so draw paints
 * nothing. init reads targetScale, which defaults to 0.90. It builds a 150 ms press animator from
 * 1 to targetScale and a 200 ms release animator back to 1, and the base setPressed runs them. For
 * example, a full press with the default shrinks the view to 90% of its size, and release restores
 * it.
 */
package app.touch.effect

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.interpolator.PressInterpolator
import app.interpolator.SwipeInterpolator
import com.solmevia.skydesign.R

/**
 * Scale类型的Touch实现，可独立使用，不依赖于其他类型
 */
internal class ScaleTouchEffect(view: View) : TouchEffect(view) {

    override fun reset() {
        super.reset()
        // After cancelling both animators, restores full size so an interrupted press does not
        // leave the view shrunken.
        setScale(1F)
    }

    override fun draw(view: View, canvas: Canvas) {

    }

    override fun init(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SkyTouchEffect)
        targetScale = a.getFloat(R.styleable.SkyTouchEffect_targetScale, 0.90f)
        a.recycle()
        pressAnimator = ValueAnimator.ofFloat(1f, targetScale).setDuration(150).apply {
            setInterpolator(PressInterpolator())
            addUpdateListener { onPressScaleUpdate(it) }
        }
        releaseAnimator = ValueAnimator.ofFloat(targetScale, 1f).setDuration(200).apply {
            setInterpolator(SwipeInterpolator())
            addUpdateListener { onReleaseScaleUpdate(it) }
        }
    }

    private fun onPressScaleUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as? Float
        setScale(value ?: 0f)
    }

    private fun onReleaseScaleUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as? Float
        setScale(value ?: 0f)
    }

    private fun setScale(scale: Float) {
        viewRef.get()?.apply {
            scaleX = scale
            scaleY = scale
        }
    }

    companion object
}
