/*
 * Gives touch feedback through a ScaleAction run by a MotionEngine rather than through
 * ValueAnimators or drawing, so draw is empty. init creates the engine and an action that targets
 * the view, and setPressed starts or stops that action.
 */
package app.touch.effect

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.anim.MotionEngine
import app.anim.ScaleAction

/**
 * Engine类型的Touch实现，可独立使用，不依赖于其他类型
 */
internal class EngineTouchEffect(view: View) : TouchEffect(view) {

    private var engine: MotionEngine? = null

    // 动效
    private var springAnimation: ScaleAction? = null

    private var pendingInit = false

    override fun attachContext(context: Context) {
        if (pendingInit) {
            init(context, null)
            pendingInit = false
        }
    }

    /**
     * Releases the engine and flags a rebuild, so the next attachContext call recreates the engine
     * and action through init with no attributes.
     */
    override fun reset() {
        pendingInit = true
        engine?.release()
    }

    override fun draw(view: View, canvas: Canvas) {
    }

    override fun init(context: Context, attrs: AttributeSet?) {
        engine = MotionEngine.create(context)
        springAnimation = ScaleAction().apply {
            setTarget(viewRef.get())
            setLinearDamping(2500f)
            bodyTune(9f, 0.95f)
            engine?.addAction(this)
        }
    }

    override fun setPressed(pressed: Boolean) {
        if (!enabled) return
        if (pressed) {
            springAnimation?.start(true)
        } else {
            springAnimation?.stop(true)
        }
    }

    companion object
}
