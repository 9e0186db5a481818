/*
 * Hosts a touch effect on a rounded LinearLayout by tying a TouchEffectHolder, built from the XML
 * attributes during construction, to the view lifecycle: the effect gets the context on attach, is
 * reset on detach, paints after the regular foreground, and hears press changes. The public
 * setters forward to whatever effect the holder currently has, so while the holder or its effect
 * is null every call does nothing.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.touch.effect.TouchEffect
import app.touch.effect.TouchEffectHolder
import com.solmevia.skydesign.round.layout.SkyRoundCircleLinearLayout

open class SkyTouchEffectLinearLayout @JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : SkyRoundCircleLinearLayout(context, attributeSet, defStyle) {
    private var touchEffect: TouchEffectHolder? = null
    init {
        initTouchEffect(attributeSet)
    }

    private fun initTouchEffect(attributeSet: AttributeSet?) {
        touchEffect = TouchEffectHolder(this, attributeSet)
    }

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
        // Compared before super.setPressed updates isPressed, so the effect hears only real
        // transitions; repeated setPressed(true) calls reach it once.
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
