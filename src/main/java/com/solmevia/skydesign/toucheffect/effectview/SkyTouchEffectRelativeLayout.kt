package com.solmevia.skydesign.toucheffect.effectview

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import app.touch.effect.TouchEffect
import app.touch.effect.TouchEffectHolder
import com.solmevia.skydesign.round.layout.SkyRoundCircleRelativeLayout

/**
 * Same forwarding as the LinearLayout variant, but the holder is never created here; subclasses
 * must assign touchEffect or every call does nothing.
 */
open class SkyTouchEffectRelativeLayout : SkyRoundCircleRelativeLayout(){
    @JvmField
    protected var touchEffect: TouchEffectHolder? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        touchEffect?.effect?.attachContext(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        touchEffect?.effect?.reset()
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        touchEffect?.effect?.draw(this, canvas)
    }

    fun setEffectDrawable(drawable: Drawable?) {
        touchEffect?.effect?.setBackgroundDrawable(drawable)
    }

    override fun setPressed(pressed: Boolean) {
        // Compared before super.setPressed, because isPressed still holds the old state at this
        // point.
        if (pressed != isPressed) {
            touchEffect?.effect?.setPressed(pressed)
        }
        super.setPressed(pressed)
    }

    fun setTouchEffect(effect: TouchEffect?) {
        touchEffect?.effect = effect
    }

    fun setTouchEffectAnimScale(scale: Float) {
        touchEffect?.effect?.targetScale = scale
    }

    fun setTouchEffectEnable(enable: Boolean) {
        touchEffect?.effect?.enabled = enable
    }
}
