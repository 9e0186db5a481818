/*
 * Picks and configures the touch effect for a view from its attributes at construction. The
 * toucheffect_type attribute selects the scale or engine effect, and any other value, or a missing
 * attribute, gives the alpha effect. The chosen effect loads its own attributes before it is
 * stored, so effect is non-null after construction.
 */
package app.touch.effect

import android.util.AttributeSet
import android.view.View
import com.solmevia.skydesign.R
import com.solmevia.skydesign.toucheffect.effect.SKyTouchEffectType

/**
 * Touch包装类，向外提供，不对外开放目前处理类
 * @param view [View]
 * @param attrs [AttributeSet]
 */
class TouchEffectHolder(view: View, attrs: AttributeSet?) {

    var effect: TouchEffect? = null

    init {
        createEffect(view, attrs)
    }

    private fun createEffect(view: View, attrs: AttributeSet?) {
        val a = view.context.obtainStyledAttributes(attrs, R.styleable.SkyTouchEffect)
        val type = a.getInt(
            R.styleable.SkyTouchEffect_toucheffect_type,
            SKyTouchEffectType.ALPHA_TYPE.value
        )
        val effect = when (type) {
            SKyTouchEffectType.SCALE_TYPE.value -> ScaleTouchEffect(view)
            SKyTouchEffectType.ENGINE_TYPE.value -> EngineTouchEffect(view)
            else -> AlphaTouchEffect(view)
        }
        effect.loadAttributes(view.context, attrs)
        this.effect = effect
        a.recycle()
    }
}
