/*
 * A round circle ImageView that draws a touch effect over the image through a TouchEffectHolder
 * built from its attributes. The holder's effect gets the context on attach, is reset on detach,
 * paints after the foreground and learns of press changes. The setters swap or tune the effect,
 * and they do nothing while the holder or its effect is null.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.touch.effect.TouchEffect
import app.touch.effect.TouchEffectHolder
import com.solmevia.skydesign.round.layout.SkyRoundCircleImageView

open class SkyTouchEffectImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : SkyRoundCircleImageView(context, attributeSet, defStyle) {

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

    /**
     * The effect is painted last, over the image and the foreground.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        touchEffect?.effect?.draw(this, canvas)
    }

    fun setEffectDrawable(drawable: Drawable?) {
        touchEffect?.effect?.setBackgroundDrawable(drawable)
    }

    /**
     * The effect hears only true transitions of the pressed state, and before super records them.
     */
    override fun setPressed(pressed: Boolean) {
        if (pressed != isPressed) {
            touchEffect?.effect?.setPressed(pressed)
        }
        super.setPressed(pressed)
    }

    fun setTouchEffect(touchEffect: TouchEffect?) {
        // The given effect replaces the holder's current one; null removes it.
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
        // Only the effect's enabled flag changes; the image view's own enabled state is untouched.
        touchEffect?.effect?.enabled = enable
    }


}
