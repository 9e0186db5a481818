/*
 * A RecyclerView that is pulled past its edges by translating itself along its scroll axis and
 * springs back on release. A custom EdgeEffectFactory's onPull adds a damped delta to the current
 * translation through setOverScrollOffset, which also notifies every registered
 * OverScrollListener. onRelease starts the drag spring animation, and each frame of either spring
 * animation notifies the same listeners through a shared update listener. The touch listener only
 * tracks pointers and cancels running springs when a new touch starts; it never consumes an event.
 */
package com.solmevia.skydesign.overscroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EdgeEffect
import android.widget.OverScroller
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import overscroll.OverScrollListener
import app.overscroll.SpringOverScrollable
import kotlin.math.abs
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

/**
 * 带回弹效果的RecyclerView
 */
open class SkyOverScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RecyclerView(context, attrs, defStyleAttr), View.OnTouchListener, SpringOverScrollable<SkyOverScrollRecyclerView> {
    /**
     * 是否在拖动中回弹
     */
    override var enableOverScroll = false

    /**
     * 是否在滚动惯性中回弹
     */
    override var enableFlingOverScroll = false

    /**
     * 惯性阻尼， 0，1之间。
     */
    override var flingDampingRatio = 0f
    /**
     * 惯性刚性
     */
    override var flingStiffness = 0f
    /**
     * 拖动阻尼， 0，1之间。
     */
    override var dragDampingRatio = 0f
    /**
     * 拖动刚性
     */
    override var dragStiffness = 0f
    /**
     * 触摸手指id
     */
    private var activePointerId = 0
    /**
     * 速度 影响回弹幅度
     */
    override var velocityRatio = 1.6f

    /**
     * 拖拽回弹动画
     */
    override var dragOverScrollAnim: SpringAnimation? = null
    /**
     * 滚动回弹动画
     */
    override var flingOverScrollAnim: SpringAnimation? = null


    /**
     * After the inherited stop, resets the translation to 0 and tells the listeners 0.
     */
    override fun stopOverScroll() {
        super.stopOverScroll()
        setOverScrollOffset(0f)
    }

    private val velocity: Int
        get() = overScroller.currVelocity.toInt()

    /**
     * The current over-scroll offset: translationX for a horizontal list, translationY otherwise.
     * A value of 0 means the list is at rest.
     */
    private val transition: Float
        get() = if (orientation == RecyclerView.HORIZONTAL) {
            translationX
        } else {
            translationY
        }

    /**
     * reattachAnimations calls this before attachOverScrollTarget and addAnimationListeners after
     * it. The update listener thus leaves whichever animations were current and is put on those
     * current afterwards, so the same animation never holds it twice.
     */
    fun removeAnimationListeners() {
        dragOverScrollAnim?.removeUpdateListener(animationUpdateListener)
        flingOverScrollAnim?.removeUpdateListener(animationUpdateListener)
    }

    /**
     * 当前滑动速度
     */
    private var flingVelocity = 0

    /**
     * 最大偏移量
     */
    var maxOffset = 0f

    /**
     * lazy list
     */
    private val overScrollListener: MutableList<OverScrollListener> by lazy {
        mutableListOf<OverScrollListener>()
    }

    fun addOverScrollListener(listener: OverScrollListener) {
        // No duplicate check is made, so a listener added twice is notified twice per update.
        overScrollListener.add(listener)
    }

    fun notifyOverScrollListeners(offset: Float) {
        for (listener in overScrollListener) {
            // Offsets are cut to whole pixels: 12.9 is reported as 12 and -12.9 as -12.
            listener.onOverScroll(offset.toInt())
        }
    }

    fun addAnimationListeners() {
        dragOverScrollAnim?.addUpdateListener(animationUpdateListener)
        flingOverScrollAnim?.addUpdateListener(animationUpdateListener)
    }

    fun reattachAnimations() {
        // Set first, so any later setLayoutManager with a LinearLayoutManager repeats this whole
        // sequence.
        reattachPending = true
        removeAnimationListeners()
        attachOverScrollTarget(this)
        addAnimationListeners()
    }

    /**
     * When the layout manager is a LinearLayoutManager, its orientation overrides any assigned
     * value; otherwise the assigned value is kept.
     */
    override var orientation = (layoutManager as? LinearLayoutManager)?.orientation ?: RecyclerView.VERTICAL
        set(value) {
            field = (layoutManager as? LinearLayoutManager)?.orientation ?: value
        }

    init {
        clipChildren = false
        setWillNotDraw(false)
        // onTouch therefore sees each event before RecyclerView's own touch handling.
        setOnTouchListener(this)
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val result = super.fling(velocityX, velocityY)
        // Keeps the velocity on the scroll axis. It becomes 0 if no fling started, or if the list
        // is already translated and the speed is under MIN_FLING_DIST. For example, at translation
        // 20, velocityY -5000 gives 0 but -9000 is kept.
        flingVelocity = if (orientation == HORIZONTAL) velocityX else velocityY
        if (!result || (transition != 0f && abs(flingVelocity) < MIN_FLING_DIST)) flingVelocity = 0
        return result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero height is ignored, so the last non-zero half stays in place. That value feeds
        // getTouchDragRatio in both onTouch and onPull.
        if (h > 0) {
            halfHeight = h.toFloat() / 2
        }
    }

    private var halfHeight = 0f

    /**
     * Only a second pointer going down while the list is translated updates this. Outside code can
     * read it but never set it.
     */
    var touchDragRatioBack = 1f
        private set
    var forwardRatio = 3.0f
    private val overScroller: OverScroller by lazy { OverScroller(context) }
    /**
     * Created once, so every add and remove in the listener methods refers to the same instance.
     */
    private val animationUpdateListener: DynamicAnimation.OnAnimationUpdateListener by lazy {
        DynamicAnimation.OnAnimationUpdateListener { _, value, _ -> notifyOverScrollListeners(value) }
    }

    /**
     * [onTouch]
     *
     * 1.[MotionEvent.ACTION_DOWN]
     * 2.[MotionEvent.ACTION_POINTER_DOWN]
     * 3.[MotionEvent.ACTION_POINTER_UP]
     * @param event MotionEvent
     * @return Boolean
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // 是否触发回弹效果
        if (!enableOverScroll) {
            // With over-scroll disabled, nothing is tracked and the event goes on to RecyclerView.
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops both springs where they are and clears the stored fling
                // velocity.
                flingVelocity = 0
                dragOverScrollAnim?.cancel()
                flingOverScrollAnim?.cancel()
                activePointerId = event.getPointerId(event.actionIndex)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (activePointerId == event.getPointerId(event.actionIndex)) {
                    // Choose a new active pointer.
                    val newIndex = if (event.actionIndex == 0) 1 else 0
                    activePointerId = newIndex
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = event.getPointerId(event.actionIndex)
                // The ratio is recomputed only while the list is translated.
                if (transition != 0f) {
                    touchDragRatioBack = AnimationUtils.getTouchDragRatio(
                        transition,
                        halfHeight,
                        forwardRatio
                    )
                }
            }
            else -> {}
        }
        // Always false, so RecyclerView still handles every event itself.
        return false
    }

    companion object {
        /**
         * Compared with the absolute fling velocity in fling.
         */
        const val MIN_FLING_DIST = 8000
    }

    init {
        // Runs after the property initializers above, so both flags start true even though they
        // are declared false.
        enableOverScroll = true
        enableFlingOverScroll = true
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        // Any other layout manager leaves the orientation unchanged.
        if (layout is LinearLayoutManager) {
            orientation = layout.orientation
            // True only once reattachAnimations has run, which first happens in the init block
            // below.
            if (reattachPending) {
                reattachAnimations()
            }
        }
    }

    /**
     * 设置偏移量并通知监听器
     */
    fun setOverScrollOffset(f: Float) {
        // The sign is the caller's: positive moves the list right or down.
        if (orientation == RecyclerView.HORIZONTAL) {
            translationX = f
        } else {
            translationY = f
        }
        notifyOverScrollListeners(f)
    }

    /**
     * Declared before the init block that calls reattachAnimations, so this false initializer runs
     * first and cannot overwrite the true set there.
     */
    private var reattachPending = false

    init {
        SpringOverScrollable.SpringScrollHelper.loadAttributes(this, attrs, context)
        reattachAnimations()
        // A pull past an edge moves the list, the harder the farther it is out, and the release
        // springs it back.
        edgeEffectFactory = object : EdgeEffectFactory() {
            override fun createEdgeEffect(view: RecyclerView, direction: Int) = object : EdgeEffect(context) {
                override fun onPull(deltaDistance: Float, displacement: Float) {
                    if (!enableOverScroll) return
                    // Top and left edges give a positive offset and bottom and right a negative
                    // one, so the list moves away from the edge being pulled.
                    val sign = if (direction == DIRECTION_TOP || direction == DIRECTION_LEFT) 1 else -1
                    // deltaDistance is a fraction of the view's size, so multiplying by size gives
                    // pixels. A delta of 0.05 on a 1000 px tall list with ratio 2 adds 0.05 × 1000
                    // / 2 = 25 px at the top edge.
                    val size = if (orientation == HORIZONTAL) width else height
                    // The ratio is recomputed from the current translation on every pull.
                    val ratio = AnimationUtils.getTouchDragRatio(transition, halfHeight, forwardRatio)
                    setOverScrollOffset(transition + sign * deltaDistance * size / ratio)
                }

                override fun onRelease() {
                    // Springs back only when the list is actually displaced; at rest, nothing
                    // starts.
                    if (transition != 0f) dragOverScrollAnim?.start()
                }
            }
        }
    }
}
