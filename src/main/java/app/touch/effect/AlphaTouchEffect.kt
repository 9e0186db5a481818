/*
 * Shows touch feedback by fading an overlay drawable in and out over the view. The base init calls
 * prepareAnimators, which builds two animators. The press animator raises alpha from 0 to 255 in
 * 50 ms, and the release animator lowers it back to 0 in 300 ms. The base setPressed starts one of
 * them and cancels the other. Each animation frame sets the alpha and invalidates the view, and
 * draw then paints the drawable across the full view bounds.
 */
package app.touch.effect

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import app.interpolator.EaseInterpolator

/**
 * 透明类型的Touch实现，可独立使用，不依赖于其他类型
 */
internal open class AlphaTouchEffect(view: View) : TouchEffect(view) {

    // params
    private val maxAlpha: Int = 255
    private var minAlpha: Int = 0
    private var pressDuration: Long = 50L
    private var releaseDuration: Long = 300L
    private var pressInterpolator: LinearInterpolator = LinearInterpolator()
    private var releaseInterpolator: EaseInterpolator = EaseInterpolator()

    override fun reset() {
        super.reset()
        setAlpha(0)
    }

    override fun draw(view: View, canvas: Canvas) {
        // Skips drawing while fully transparent, which is the resting state after reset or after a
        // release finishes.
        if (drawable?.alpha == 0) return
        drawable?.apply {
            setBounds(0, 0, view.width, view.height)
            draw(canvas)
        }
    }

    override fun prepareAnimators() {
        drawable?.alpha = 0
        pressAnimator = ValueAnimator.ofInt(minAlpha, maxAlpha).setDuration(pressDuration).apply {
            setInterpolator(pressInterpolator)
            addUpdateListener { onPressAlphaUpdate(it) }
        }
        releaseAnimator =
            ValueAnimator.ofInt(maxAlpha, minAlpha).setDuration(releaseDuration).apply {
                interpolator = releaseInterpolator
                addUpdateListener { onReleaseAlphaUpdate(it) }
            }
    }

    private fun onPressAlphaUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as? Int
        setAlpha(value ?: 0)
    }

    private fun onReleaseAlphaUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as? Int
        setAlpha(value ?: 0)
    }

    override fun setBackgroundDrawable(drawable: Drawable?) {
        // A newly set drawable starts hidden until the next press fades it in.
        drawable?.alpha = 0
        this.drawable = drawable
    }

    private fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
        viewRef.get()?.invalidate()
    }
}
