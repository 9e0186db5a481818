/*
 * Adds the touch effect to a rounded TextView: the holder reads its settings from the XML
 * attributes, gets the context on attach, is reset on detach and draws over the foreground.
 * Setters forward to the current effect and do nothing when it is null.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.touch.effect.TouchEffect
import app.touch.effect.TouchEffectHolder
import com.solmevia.skydesign.round.layout.SkyRoundCircleTextView

open class SkyTouchEffectTextView @JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : SkyRoundCircleTextView(context, attributeSet, defStyle) {
    // Stays null until the init block below runs, after the base constructor; overrides such as
    // setPressed or onDrawForeground reached from that constructor skip the effect through the
    // null-safe calls.
    private var touchEffect: TouchEffectHolder? = null
    init {
        initTouchEffect(attributeSet)
    }

    /**
     * 加载TouchEffect属性
     */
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
        // Runs after super so the effect is painted on top of the view's own foreground.
        touchEffect?.effect?.draw(this, canvas)
    }

    fun setEffectDrawable(drawable: Drawable?) {
        touchEffect?.effect?.setBackgroundDrawable(drawable)
    }

    override fun setPressed(pressed: Boolean) {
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
