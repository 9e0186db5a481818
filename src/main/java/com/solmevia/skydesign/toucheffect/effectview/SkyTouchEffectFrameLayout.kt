/*
 * A round circle FrameLayout with a touch effect. Unlike the other effect views, it creates its
 * TouchEffectHolder in the property initializer and offers no defStyle constructor. The effect
 * receives the context on attach, is reset on detach, draws over the foreground and is told of
 * press changes. The setters are skipped while the holder or its effect is null.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.graphics.drawable.Drawable
import app.touch.effect.TouchEffect
import app.touch.effect.TouchEffectHolder
import com.solmevia.skydesign.round.layout.SkyRoundCircleFrameLayout

open class SkyTouchEffectFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SkyRoundCircleFrameLayout(context, attrs) {

    private var touchEffect: TouchEffectHolder? = TouchEffectHolder(this, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        touchEffect?.effect?.attachContext(context)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        touchEffect?.effect?.reset()
    }

    /**
     * Drawing after super places the effect above the children.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        touchEffect?.effect?.draw(this, canvas)
    }

    fun setEffectDrawable(drawable: Drawable?) {
        touchEffect?.effect?.setBackgroundDrawable(drawable)
    }

    /**
     * Only a change of pressed state is passed on, ahead of the view's own update.
     */
    override fun setPressed(pressed: Boolean) {
        if (pressed != isPressed) {
            touchEffect?.effect?.setPressed(pressed)
        }
        super.setPressed(pressed)
    }

    fun setTouchEffect(touchEffect: TouchEffect?) {
        // The current effect is replaced; null clears it.
        this.touchEffect?.effect = touchEffect
    }

    /**
     * set touch effect anim target scale
     */
    fun setTouchEffectAnimScale(scale: Float) {
        touchEffect?.effect?.targetScale = scale
    }

    /**
     * set this view touch effect enable or disable
     */
    fun setTouchEffectEnable(enable: Boolean) {
        touchEffect?.effect?.enabled = enable
    }

}
