/*
 * Defines the shared lifecycle of a touch feedback effect. loadAttributes reads the background
 * drawable and the enabled flag, then calls init. By default init calls prepareAnimators, where
 * subclasses build pressAnimator and releaseAnimator. setPressed then plays those animators, while
 * draw and reset let each subclass render or clear its own state.
 */
package app.touch.effect

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.solmevia.skydesign.R
import java.lang.ref.WeakReference

abstract class TouchEffect(view: View) {
    /**
     * Held weakly so the effect does not keep the view alive, and every use has to cope with a
     * cleared reference.
     */
    val viewRef: WeakReference<View> = WeakReference<View>(view)

    /**
     * 触摸事件生效
     */
    var enabled: Boolean = true

    /** 背景 Drawable  */
    var drawable: Drawable? = null

    var targetScale: Float = 1f

    var pressAnimator: ValueAnimator? = null
    var releaseAnimator: ValueAnimator? = null

    /**
     * 取消按下与抬起动画
     */
    open fun reset() {
        pressAnimator?.cancel()
        releaseAnimator?.cancel()
    }

    /**
     * 子类按需实现，默认无操作
     */
    open fun attachContext(context: Context) {}

    /**
     * 初始化动画，本方法仅初始化，不在这里调用动画实现
     */
    protected open fun prepareAnimators() {}

    /**
     * 效果绘制，具体方式由不同Type实现
     */
    abstract fun draw(view: View, canvas: Canvas)

    /**
     * 初始化
     * @param context [Context]
     * @param attrs [AttributeSet]
     */
    open fun init(context: Context, attrs: AttributeSet?) {
        prepareAnimators()
    }

    /**
     * 加载属性
     * @param context [Context]
     * @param attrs [AttributeSet]
     */
    @SuppressLint("Recycle")
    open fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SkyTouchEffect)
        drawable = if (a.hasValue(R.styleable.SkyTouchEffect_bg)) {
            a.getDrawable(R.styleable.SkyTouchEffect_bg)
        } else {
            ColorDrawable(ContextCompat.getColor(context, R.color.sd_toucheffect_base_color_cover))
        }?.mutate()

        enabled =
            a.getBoolean(R.styleable.SkyTouchEffect_enable_effect, enabled)

        a.recycle()
        init(context, attrs)
    }

    /**
     * 背景设置
     * @param drawable [Drawable]
     */
    open fun setBackgroundDrawable(drawable: Drawable?) {
        this.drawable = drawable
    }

    /**
     * 按下的事件
     * @param pressed true为按下
     */
    open fun setPressed(pressed: Boolean) {
        if (!enabled) return
        if (pressed) {
            // Cancelling the opposite animator first stops both from writing the value at once.
            // Nothing happens when enabled is false.
            releaseAnimator?.cancel()
            pressAnimator?.start()
        } else {
            pressAnimator?.cancel()
            releaseAnimator?.start()
        }
    }
}
