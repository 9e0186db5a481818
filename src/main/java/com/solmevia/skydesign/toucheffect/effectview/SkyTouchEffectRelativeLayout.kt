/*
 * Gives a rounded RelativeLayout the same touch-effect wiring, built through a two-argument
 * constructor so no default style is passed to the base class.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.graphics.drawable.Drawable
import app.touch.effect.TouchEffect
import app.touch.effect.TouchEffectHolder
import com.solmevia.skydesign.round.layout.SkyRoundCircleRelativeLayout

/**
 * Same forwarding as the LinearLayout variant.
 */
open class SkyTouchEffectRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SkyRoundCircleRelativeLayout(context, attrs) {
    /**
     * Exposed as a protected field for subclasses and Java callers; it is built in the property
     * initializer, which runs after the base constructor, so any override reached from that
     * constructor still sees null and skips the effect.
     */
    @JvmField
    protected var touchEffect: TouchEffectHolder? = TouchEffectHolder(this, attrs)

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
        // The check must come before super.setPressed, which changes isPressed; a repeat of the
        // current state is not passed on.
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
