/*
 * Shows its content with a spring scale from 0.1 to 1 and shrinks it back on dismiss, fading alpha
 * in step with the scale. setContentView styles the view and calls setupSpring, then starts the
 * grow animation at the first global layout. While visible, dismiss only starts the shrink. The
 * window really closes through dismissImmediately, once alpha reaches zero or the spring ends
 * hidden. The scale pivot is chosen from pivotMode when each animation starts.
 */
package app.popup

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import app.anim.Action
import app.anim.ActionEndListener
import app.anim.MotionEngine
import app.anim.SpringAction
import app.drawable.RoundRectDrawable
import app.resources.ColorAttrIds
import app.resources.ColorIds
import app.resources.DimenIds

open class SpringPopup(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = ColorAttrIds.colorAttrSecond,
    defStyleRes: Int = 0
) : PopupWindow(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Assigned in setupSpring, which runs from setContentView with a non-null view; animateShow
     * depends on it.
     */
    private lateinit var mSpringAction: SpringAction

    //出现/消失状态
    private var visible = false

    private var pivotMode = 0
    private var pivotX = 0
    private var pivotY = 0

    /**
     * A second dismiss during the shrink closes at once, since animateShow(false) has already
     * cleared visible.
     */
    override fun dismiss() {
        if (visible) {
            animateShow(false)
        } else {
            dismissImmediately()
        }
    }

    fun setupSpring(view: View) {
        //初始化不可见状态
        view.scaleX = 0.1f
        view.scaleY = 0.1f
        // Zero turns off the window's own animation so only the spring runs.
        setAnimationStyle(0)
        // 添加动画效果
        view.getContext().let { context ->
            MotionEngine.create(context)
        }.also {
            //弹性缩放动画
            mSpringAction = SpringAction().setMotionProperty(MotionEngine.SCALE_X, MotionEngine.SCALE_Y).setSpring(4.5f, 0.6f)
                .setTarget(view)
            it.addAction(mSpringAction)
            //更新透明度
            it.setUpdateListener({ action ->
                // 动画值从 0.1~1.0 映射到 0~1，再按 0.7 放大
                if (visible) {
                    // Growing: a value of 0.1 gives alpha 0, and 0.73 gives (0.63 / 0.9) / 0.7 =
                    // 1, so the view is opaque well before the scale settles.
                    view.alpha = (action.currentValue - 0.1f) / 0.9f / 0.7f
                } else {
                    // Shrinking: a value of 1.0 gives alpha 1, and 0.37 gives 1 - (1 - 0.3) / 0.7
                    // = 0, so the window closes there, before the scale reaches 0.1.
                    view.alpha = 1f - (1f - (action.currentValue - 0.1f) / 0.9f) / 0.7f
                    if (view.alpha <= 0f) {
                        dismissImmediately()
                    }
                }
            }, mSpringAction)

            it.setStartListener(mSpringAction, object : ActionEndListener {
                override fun onStart(action: Action<*>) {
                    // 设置缩放动画的起点
                    val fx: Int
                    val fy: Int
                    // Read on each start, so a pivotMode change applies to the next animation,
                    // using the view's measured size.
                    when (pivotMode) {
                        THUMB_LT -> {
                            fx = 0
                            fy = 0
                        }

                        THUMB_LB -> {
                            fx = 0
                            fy = view.measuredHeight
                        }

                        THUMB_RT -> {
                            fx = view.measuredWidth
                            fy = 0
                        }

                        THUMB_RB -> {
                            fx = view.measuredWidth
                            fy = view.measuredHeight
                        }

                        else -> {
                            // Any value other than the four corner constants, including the
                            // default 0, uses these fields.
                            fx = this@SpringPopup.pivotX
                            fy = this@SpringPopup.pivotY
                        }
                    }
                    view.pivotX = fx.toFloat()
                    view.pivotY = fy.toFloat()
                }

                override fun onEnd(action: Action<*>) {
                    // Fallback close for when the shrink ends without alpha having reached zero.
                    if (!visible) {
                        dismissImmediately()
                    }
                }
            })
        }
    }

    fun setPivotMode(pivotMode: Int) {
        this.pivotMode = pivotMode
    }

    /**
     * 显示或隐藏弹窗的缩放动画
     * @param visible 是否显示
     */
    private fun animateShow(visible: Boolean): Boolean {
        // Set before animating so the update listener picks the matching alpha formula.
        this.visible = visible
        return if (visible) {
            //变大
            mSpringAction.animateTo(1.0f, 1.0f)
        } else {
            //恢复到初始状态
            mSpringAction.setInitialPosition(1.0f, 1.0f).animateTo(0.1f, 0.1f)
        }
    }

    fun dismissImmediately() {
        super.dismiss()
    }

    /**
     * Each non-null call runs setupSpring again, building a new engine and replacing
     * mSpringAction.
     */
    override fun setContentView(contentView: View?) {
        super.setContentView(contentView)
        contentView?.let { view ->
            //弹出内容UI配置
            view.translationZ = 31f
            view.outlineSpotShadowColor = view.context.getColor(ColorIds.popupShadow)
            view.context.resources.getColorStateList(ColorIds.popupBackground, null)
                .let { fillColor ->
                    val background = RoundRectDrawable(fillColor)
                    background.setCornerRadius(
                        view.context.resources.getDimensionPixelOffset(DimenIds.popupCornerRadius)
                    )
                    view.background = background
                }
            // The outline uses the same corner radius as the background, so clipping rounds both
            // the content and the shadow.
            view.outlineProvider = RoundOutlineProvider(view)
            view.clipToOutline = true

            setupSpring(view)
            //进入动画
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    animateShow(true)
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * Takes the radius from the captured view's resources but the size from the view being
     * outlined.
     */
    class RoundOutlineProvider(private val view: View) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                0,
                0,
                view.width,
                view.height,
                this.view.context.resources.getDimensionPixelOffset(DimenIds.popupCornerRadius).toFloat()
            )
        }
    }

    companion object{
        //缩放动画的中心点位置
        const val THUMB_LT = 100
        const val THUMB_RT = 101
        const val THUMB_LB = 102
        const val THUMB_RB = 103
    }
}
