/*
 * Drives a CoordinatorLayout child as a vertical panel that rests at expanded, half-expanded,
 * collapsed or hidden Y positions. onLayoutChild derives those positions from the parent height
 * and the peek heights, registers nested scroll views, and builds drag, spring and fling actions
 * on a MotionEngine. onInterceptTouchEvent decides when a vertical move should move the panel
 * instead of an inner scroller, using per-scroller direction flags that scroll listeners keep
 * current. onTouchEvent then feeds moves to the drag action. When the drag ends, settle picks a
 * target from release velocity and position, and changes and slide offsets are reported to a
 * StateCallback.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.anim.Action
import app.anim.ActionEndListener
import app.anim.ActionListener
import app.anim.DragAction
import app.anim.FlingAction
import app.anim.MotionEngine
import app.anim.SpringAction
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.math.abs

open class SkyBottomPanelBehavior<V : View> : CoordinatorLayout.Behavior<V>, ActionEndListener,
    ActionListener {

    /**
     * Last pointer position; each ACTION_MOVE turns it into deltaX/deltaY, which settle compares
     * to require a mostly vertical last move before taking a velocity branch.
     */
    private var lastTouchX = 0f;
    private var lastTouchY = 0f;
    private val scrollChangeListener: View.OnScrollChangeListener

    init {
        // One listener is shared by every tracked scroll child, so any scroll change refreshes
        // that child's direction flag in scrollChildren.
        scrollChangeListener = object : View.OnScrollChangeListener {
            override fun onScrollChange(
                scrollView: View,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int,
            ) {
                onScrollChildChanged(scrollView, scrollX, scrollY, oldScrollX, oldScrollY)
            }

        }
    }

    // 视图与动画
    private var viewRef: WeakReference<V>? = null
    /**
     * Engine holding the three actions below; setupAnimations creates it and reset releases it.
     */
    private var animationHost: MotionEngine? = null
    /**
     * DragAction that follows the finger between dragTo and releaseDrag; its end callback runs
     * settleAfterFling.
     */
    private var flingAnimation: DragAction? = null
    /**
     * SpringAction behind every animateTo snap to a rest position.
     */
    private var offsetAnimation: SpringAction? = null
    /**
     * FlingAction started by flingUniform when the panel is thrown down to hide.
     */
    private var settleAnimation: FlingAction? = null
    /**
     * Obtained lazily on each touch path and recycled once a drag starts or finishes, so null
     * means no gesture is being measured.
     */
    private var velocityTracker: VelocityTracker? = null

    // 位置基准
    private var collapsedY = 0
    /**
     * settle and computeTargetY assume expandedY <= halfExpandedY <= collapsedY, which holds when
     * peekHeight >= halfExpandedPeekHeight >= collapsedPeekHeight.
     */
    private var expandedY = 0
    private var halfExpandedY = 0
    /**
     * Set to the panel height on layout; only computeTargetY's final fallback reads it.
     */
    private var hiddenY = 0f
    private var parentHeight = 0

    // 高度配置（-1 表示未配置，布局时取视图高度）
    private var peekHeight = -1
    /**
     * On first layout, any height still at -1 defaults to peekHeight.
     */
    private var halfExpandedPeekHeight = -1
    private var collapsedPeekHeight = -1

    // 状态标志
    @JvmField
    var dragging = false
    /**
     * Guards setupAnimations so repeated layouts build the actions only once; reset clears it.
     */
    private var initialized = false
    /**
     * Either this flag or scrollDisabled makes both touch callbacks return false, so touches pass
     * through the panel.
     */
    private var dragDisabled = false
    private var scrollDisabled = false
    /**
     * Enables the downward-velocity branches of settle and a drag range that reaches two panel
     * heights below expandedY.
     */
    private var skipCollapsed = false
    private var hideable = false

    // 状态与配置
    private var state = STATE_COLLAPSED
    /**
     * When set, onLayoutChild passes it to the drag action's setBounce.
     */
    private var cornerRadius: Float? = null
    private var callback: StateCallback? = null

    // 参数
    private var touchSlop = 0f
    private var maxFlingVelocity = 0f
    /**
     * Touch Y at ACTION_DOWN; the sign of movement from it decides whether the panel takes over
     * from a scroll child.
     */
    private var downY = 0f
    /**
     * Panel Y at ACTION_DOWN, passed with the touch Y to dragTo as the drag origin.
     */
    private var initialY = 0f
    /**
     * Screen coordinates of ACTION_DOWN, hit-tested against getLocationOnScreen rectangles in
     * isPointInside.
     */
    private var downRawX = 0
    private var downRawY = 0
    /**
     * Returned by onInterceptTouchEvent: true once a drag is claimed, so the rest of the gesture
     * goes to onTouchEvent. cancelAnimations and onRemove clear it.
     */
    private var pendingSettle = false

    // Fling
    private var lastYVelocity = 0f
    /**
     * With the defaults, an upward release at -16000 px/s goes straight to expanded, -5000 picks
     * expanded or half-expanded by position, and -800 falls through to position snapping.
     */
    @JvmField var highFlingVelocity = 15000f; // 快速 fling 阈值，超过后直接吸附到最值
    @JvmField var lowFlingVelocity = 1200f; // 慢速 fling 阈值，超过后吸附到相邻位置

    /**
     * Movement during the last ACTION_MOVE only, not over the whole gesture.
     */
    private var deltaX = 0f
    private var deltaY = 0f

    fun setDragDisabled(v: Boolean) {
        dragDisabled = v
    }
    fun isDragDisabled(): Boolean {
        return dragDisabled
    }
    fun setHideable(v: Boolean) {
        hideable = v
    }

    interface StateListener
    /**
     * dispatchSlide feeds onSlide with 0 at collapsedY and 1 at expandedY, falling to -1 at the
     * parent bottom.
     */
    abstract class StateCallback {
        // 状态变更：newState ∈
        // [STATE_DRAGGING, STATE_EXPANDED, STATE_COLLAPSED, STATE_HIDDEN, STATE_HALF_EXPANDED]
        abstract fun onStateChanged(bottomSheetView: View, newState: Int)

        // 下滑偏移量 slideOffset ∈ [-1.0, 1.0]
        abstract fun onSlide(bottomSheetView: View, slideOffset: Float)
    }

    /**
     * Maps each discovered scroll child, held weakly, to a SCROLL_PERMISION_* flag. WeakReference
     * uses identity equality, so lookups by view scan the keys and compare their referents.
     */
    private val scrollChildren = HashMap<WeakReference<View>, Int>()


    /**
     * Used for XML inflation; reads the flags, peek heights, touch slop and maximum fling
     * velocity.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }
    /**
     * Registered as settleAnimation's start callback, so starting a fling stops the spring.
     */
    private fun onOffsetAnimationEnd() {
        offsetAnimation?.stop()

    }
    /**
     * Registered as offsetAnimation's start callback, so starting a spring stops the fling.
     * Together the two callbacks keep only one of them running.
     */
    private fun onSettleAnimationEnd() { // fling end

        settleAnimation?.let {
            it.stop()
        }


    }

    /**
     * End callback of the drag action; it uses the velocity that finishDrag captured at release.
     */
    private fun settleAfterFling(v: V) { // drag end

        settle(lastYVelocity, v)

    }
    private var context: Context? = null
    override fun onTouchEvent(parent: CoordinatorLayout, view: V, event: MotionEvent): Boolean {

        if (!view.isShown || dragDisabled || scrollDisabled) return false
        // Touches above the panel top are ignored unless a drag is already running.
        if (view.y >= event.y && !dragging) {
            return false
        }
        // Every event is added to the tracker so finishDrag can read the release velocity.
        ensureVelocityTracker()
        velocityTracker?.addMovement(event)


        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y;
                // Starts the drag here if the intercept path has not already done so, anchored at
                // initialY.
                if (!dragging) {
                    flingAnimation?.dragTo(0f, event.y, 0f, initialY)
                    dragging = true
                    pendingSettle = true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                deltaX = event.x - lastTouchX;
                deltaY = event.y - lastTouchY;
                lastTouchX = event.x;
                lastTouchY = event.y;
                // Passes the current touch Y; the panel's resulting y is then reported through
                // dispatchSlide.
                flingAnimation?.dragBy(0f, event.y)
                dispatchSlide(view.y.toInt())
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Both up and cancel release the drag with the tracked velocity.
                finishDrag()
            }
        }

        return true // Behavior 已消费该事件
    }
    // 根据松手时的速度和位置决定吸附目标，并更新状态
    private fun settle(yVel: Float, child: V) {

        // startY is the panel position when the drag action ended; this.state is read before any
        // branch changes it.
        val startY = child.y
        var finalY: Float
        val state = this.state


        // 1.速度分支
        if (yVel < 0) {
            // The upward velocity goes to the spring before any animateTo, so a snap continues the
            // throw. It is set even when no velocity branch matches.
            offsetAnimation?.setVelocity(yVel)
            // 大速度直接吸附上边界
            if (yVel < -highFlingVelocity && abs(deltaY) > abs(deltaX)) {
                finalY = this.expandedY.toFloat()
                offsetAnimation?.animateTo(finalY)
                updateState(STATE_EXPANDED)

                return
            }
            // 中速上拉
            if (yVel < -lowFlingVelocity && abs(deltaY) > abs(deltaX)) {

                val newState: Int
                // Example: a release at -3000 above halfExpandedY goes to expanded; one below it
                // goes to half-expanded.
                if (startY < halfExpandedY) {
                    finalY = expandedY.toFloat()
                    newState = STATE_EXPANDED
                } else {
                    finalY = halfExpandedY.toFloat()
                    newState = STATE_HALF_EXPANDED
                }
                offsetAnimation?.animateTo(finalY)
                updateState(newState)
                return
            }
        } else if (yVel > 0) { // 下拉

            // Downward velocity branches apply only with skipCollapsed. Without it, a downward
            // throw falls through to the hide check or to position snapping.
            if (skipCollapsed && yVel > highFlingVelocity && abs(deltaY) > abs(deltaX)) {
                settleAnimation?.flingUniform(yVel)
                updateState(STATE_HIDDEN)
                return
            }

            if (skipCollapsed && yVel > lowFlingVelocity && abs(deltaY) > abs(deltaX)) {

                // From collapsed, a medium downward throw hides the panel instead of snapping.
                if (state == STATE_COLLAPSED) {

                    settleAnimation?.flingUniform(yVel)
                    updateState(STATE_HIDDEN)
                    return
                }

                offsetAnimation?.setVelocity(yVel)

                val newState: Int
                if (startY < halfExpandedY) {
                    finalY = halfExpandedY.toFloat()
                    newState = STATE_HALF_EXPANDED
                } else {
                    finalY = collapsedY.toFloat()
                    newState = STATE_COLLAPSED
                }
                offsetAnimation?.animateTo(finalY)
                updateState(newState)

                return
            }
        }

        // 2) 隐藏判定
        if (hideable && startY > collapsedY + collapsedPeekHeight / 2.0) {

            if (yVel > lowFlingVelocity) {
                settleAnimation?.flingUniform(yVel)
            } else {
                // A slow release springs to the parent bottom and reports STATE_HIDDEN here,
                // because updateState never reports hidden.
                offsetAnimation?.animateTo(parentHeight.toFloat())
                viewRef?.get()?.let {
                    callback?.onStateChanged(it, STATE_HIDDEN)
                }
            }
            updateState(STATE_HIDDEN)
            return
        } else {
            // 3) 常规吸附
            offsetAnimation?.animateTo(computeTargetY(startY))
        }
    }

    // 将拖动位置换算为 slideOffset 并回调
    private fun dispatchSlide(movingY: Int) {
        // Example: parentHeight 2000, collapsedY 1500, expandedY 500: y 1000 gives 0.5, and y 1750
        // gives (1500-1750)/500 = -0.5.
        val sheet = viewRef?.get() ?: return
        val cb = callback ?: return

        if (movingY > collapsedY) { // 下滑动效
            val slideOffset = (collapsedY - movingY).toFloat() / (parentHeight - collapsedY)
            cb.onSlide(sheet, slideOffset)
        } else { // 上滑动效
            val slideOffset = (collapsedY - movingY).toFloat() / (collapsedY - expandedY)
            cb.onSlide(sheet, slideOffset)
        }
    }
    private fun finishDrag() {

        // Acts only while the drag action reports dragging, so a second UP or CANCEL does nothing.
        if (flingAnimation?.isDragging() ?: false) {
            // 释放拖拽，拖拽动画结束回调中再执行 settle
            velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity)
            lastYVelocity = velocityTracker?.yVelocity ?: 0f
            flingAnimation?.releaseDrag(0f, lastYVelocity)

            dragging = false
            recycleVelocityTracker()
        }
    }

    /**
     * Walks the panel's view tree recursively. On each branch, the first NestedScrollView,
     * RecyclerView, ScrollView or ListView is registered and its own children are not searched.
     */
    private fun trackScrollChildren(view: View?) {
        view ?: return

        if (view is NestedScrollView || view is RecyclerView || view is ScrollView || view is ListView) {

            var alreadyTracked = false;

            for (classificator in scrollChildren) {
                val key = classificator.key
                if (key.get() == view) {
                    alreadyTracked = true
                    break
                }
            }

            if (!alreadyTracked) {
                // A new child gets the same flag onScrollChildChanged gives to content at its top.
                // Setting the shared listener replaces any OnScrollChangeListener set earlier on
                // that view.
                scrollChildren[WeakReference(view)] = SCROLL_PERMISION_UP;
                view.setOnScrollChangeListener(scrollChangeListener)
            } else {
                return
            }

        } else if (view is ViewGroup) {
            for (i in 0..<view.childCount) {
                trackScrollChildren(view.getChildAt(i))
            }
        }
    }

    fun getState(): Int {
        return state
    }


    /**
     * Called once a move passes touch slop; the child's recorded flag decides whether the panel
     * takes the gesture.
     */
    private fun handleScrollChildTouch(event: MotionEvent, child: View, state: Int) {
        // 子视图上下都不能滚动时直接拖动面板
        if (!child.canScrollVertically(1) && !child.canScrollVertically(-1)) {
            startDrag(event)
            return
        }
        when (state) {

            // Content can scroll both ways, so the child keeps the gesture.
            SCROLL_PERMISION_BOTH -> {
                return
            }

            // Content is at its end, so an upward finger move cannot scroll it further and drags
            // the panel instead.
            SCROLL_PERMISION_DOWN -> {
                if (event.y - downY < 0f) startDrag(
                    event
                )
            }

            // Content is at its start, so a downward finger move drags the panel, e.g. pulling a
            // list at its top pulls the panel down.
            SCROLL_PERMISION_UP -> {
                if (event.y - downY > 0f) startDrag(
                    event
                )

            }
        }
    }

    /**
     * Returns pendingSettle, so once startDrag has run the remaining events of the gesture reach
     * onTouchEvent.
     */
    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        view: V,
        event: MotionEvent,
    ): Boolean {

        if (!view.isShown || dragDisabled || scrollDisabled) return false

        ensureVelocityTracker()
        velocityTracker?.addMovement(event)

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y;
                downY = event.y
                initialY = view.y

                downRawX = event.rawX.toInt()
                downRawY = event.rawY.toInt()

                // A press on the panel stops the spring and fling and clears pendingSettle, so the
                // panel can be caught mid-animation.
                if (isPointInside(view, downRawX, downRawY)) {
                    cancelAnimations()
                }
            }

            MotionEvent.ACTION_MOVE -> {

                // Moves from a gesture that began outside the panel are never intercepted.
                if (!isPointInside(view, downRawX, downRawY)) return false

                // Direction is judged only after vertical travel from downY exceeds touchSlop.
                if (abs(event.y - downY) > touchSlop) {

                    velocityTracker?.computeCurrentVelocity(
                        1000,
                        maxFlingVelocity
                    )

                    // With no tracked scroll child under the press point, the panel drags
                    // directly.
                    val targetChild = findTouchedScrollChild()
                    val targetView = targetChild?.get()

                    if (targetView == null) startDrag(event)
                    else {

                        // 按滚动子视图当前的可滚动方向决定是否接管拖拽
                        val scrollState = scrollChildren[targetChild]

                        if (scrollState == null) startDrag(event)
                        else handleScrollChildTouch(event, targetView, scrollState)
                    }

                    // Recycled here; the next event re-obtains a tracker through
                    // ensureVelocityTracker.
                    recycleVelocityTracker()
                }
            }

            MotionEvent.ACTION_UP -> {
                // A release without a drag snaps the panel to the nearest rest position.
                snapToTarget(view)
            }
        }

        return pendingSettle
    }
    /**
     * Returns the first tracked child, in HashMap order, whose screen rectangle contains the press
     * point.
     */
    private fun findTouchedScrollChild(): WeakReference<View>? {
        for (i in scrollChildren.entries) {
            val ref = i.key
            if (isPointInside(ref.get(), downRawX, downRawY)) return ref
        }
        return null
    }
    /**
     * Compares referents, since a fresh WeakReference would never equal an existing key.
     */
    private fun findScrollChildRef(target: View): WeakReference<View>? {
        for (i in scrollChildren.entries) {
            val ref = i.key
            if (ref.get() == target) return ref
        }
        return null
    }


    /**
     * Snaps to the nearest rest position by the midpoint of each band and updates state as a side
     * effect. Example: with expanded 500, half 1000 and collapsed 1500, y 1200 is under the 1250
     * midpoint and goes half-expanded, while y 700 is under 750 and goes expanded.
     */
    private fun computeTargetY(currentY: Float): Float {

        if (currentY >= collapsedY) {
            updateState(STATE_COLLAPSED)
            return collapsedY.toFloat()
        }

        if (currentY <= expandedY) {
            updateState(STATE_EXPANDED)
            return expandedY.toFloat()
        }

        if (currentY >= halfExpandedY) {

            val upperMedium = halfExpandedY + (collapsedY - halfExpandedY) / 2

            if (currentY > upperMedium) {
                updateState(STATE_COLLAPSED)
                return collapsedY.toFloat()
            } else {
                updateState(STATE_HALF_EXPANDED)
                return halfExpandedY.toFloat()
            }

        }

        if (currentY < halfExpandedY && currentY >= expandedY) {

            val lowerMedium = expandedY + (halfExpandedY - expandedY) / 2

            if (currentY > lowerMedium) {
                updateState(STATE_HALF_EXPANDED)
                return halfExpandedY.toFloat()
            } else {
                updateState(STATE_EXPANDED)
                return expandedY.toFloat()
            }
        }



        // Reached only when none of the comparisons above hold; it falls back to the position of
        // the current state.
        return when (state) {
            STATE_EXPANDED -> expandedY.toFloat()
            STATE_COLLAPSED -> collapsedY.toFloat()
            STATE_HIDDEN -> hiddenY
            STATE_HALF_EXPANDED -> halfExpandedY.toFloat()
            else -> expandedY.toFloat()
        }


    }

    /**
     * Claims the gesture, and starts the drag action at most once per gesture from the touch Y and
     * the panel Y at press time.
     */
    private fun startDrag(event: MotionEvent) {
        pendingSettle = true
        if (!dragging) {
            flingAnimation?.dragTo(
                0f, event.y,
                0f, initialY
            )
            dragging = true
        }
    }
    /**
     * The rectangle is the on-screen top-left plus the measured size, inclusive on every edge;
     * null or hidden views never match.
     */
    private fun isPointInside(view: View?, x: Int, y: Int): Boolean {
        if (view == null || !view.isShown) return false

        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        val left = loc[0]
        val top = loc[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight

        return (y in top..bottom) && (x in left..right)
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: V,
        layoutDirection: Int,
    ): Boolean {

        val initialChildTop = child.top
        // The parent places the child first, so top, height and the inner child's size are current
        // below.
        parent.onLayoutChild(child, layoutDirection)
        parentHeight = parent.height

        if (child is ViewGroup) {

            // The panel ViewGroup needs at least one child. Its bottom padding becomes the space
            // below that child, and the child's height is the default peek height.
            val innerPage = child.getChildAt(0)
            child.setPadding(0, 0, 0, child.height - innerPage.height)
            if (peekHeight == -1) {
                peekHeight = innerPage.height;
            }
        } else if (peekHeight == -1) peekHeight = child.height

        if (halfExpandedPeekHeight == -1) {
            halfExpandedPeekHeight = peekHeight;
        }

        if (collapsedPeekHeight == -1) {
            collapsedPeekHeight = peekHeight;
        }

// 初始化位置
        expandedY = (0).coerceAtLeast(parentHeight - peekHeight)
        // Each rest position is parent height minus its peek height, floored at 0. Example: parent
        // 2000 with peek 1500 gives 500, and peek 2400 gives 0.
        halfExpandedY = (0).coerceAtLeast(parentHeight - halfExpandedPeekHeight)
        collapsedY = (0).coerceAtLeast(parentHeight - collapsedPeekHeight)
        hiddenY = child.height.toFloat()

        // The current state's position is re-applied after every layout; a hidden panel is moved
        // off the bottom only when hideable.
        when (state) {
            STATE_EXPANDED -> child.y = expandedY.toFloat()
            STATE_COLLAPSED -> child.y = collapsedY.toFloat()
            STATE_HALF_EXPANDED -> child.y = halfExpandedY.toFloat()
            STATE_HIDDEN -> {
                if (hideable) {
                    child.y = parentHeight.toFloat()
                }
            }
            STATE_DRAGGING -> child.y =
                (initialChildTop - child.top).toFloat()

        }

        // Tracking runs on every layout; already-registered scroll children are skipped.
        viewRef = WeakReference(child)
        trackScrollChildren(child);

        setupAnimations(child)

        // The drag range starts at expandedY. With hide or skip-collapsed it ends two panel
        // heights below expandedY, otherwise one height below collapsedY. Example: expandedY 500
        // and height 1500 give a bottom of 3500.
        val overflowPlane = if (hideable || skipCollapsed) {
            expandedY.toFloat() to (expandedY + child.height * 2).toFloat()
        } else {
            collapsedY.toFloat() to (collapsedY + child.height).toFloat()
        }




        flingAnimation?.setDragBounds(
            RectF(
                0f,
                expandedY.toFloat(),
                child.width.toFloat(),
                overflowPlane.second
            ), 1
        )
        cornerRadius?.let {
            flingAnimation?.setBounce(cornerRadius as Float);
        };
        flingAnimation?.setSize(child.width.toFloat(), child.height.toFloat())
        offsetAnimation?.setSize(child.width.toFloat(), child.height.toFloat());
        settleAnimation?.setSize(child.width.toFloat(), child.height.toFloat());

        return true
    }

    /**
     * Missing dimension attributes stay -1, so onLayoutChild fills them from measured heights.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        this.context = context
        val typedArray = context.obtainStyledAttributes(
            attrs, com.solmevia.skydesign.R.styleable.SkyBottomPanel
        )
        hideable =
            typedArray.getBoolean(com.solmevia.skydesign.R.styleable.SkyBottomPanel_bottomSheetHideable, false)

        skipCollapsed =
            typedArray.getBoolean(
                com.solmevia.skydesign.R.styleable.SkyBottomPanel_bottomSheetSkipCollapsed,
                false
            )

        collapsedPeekHeight =
            typedArray.getDimensionPixelSize(
                com.solmevia.skydesign.R.styleable.SkyBottomPanel_bottomSheetCollapsedPeekHeight,
                -1
            )

        halfExpandedPeekHeight =
            typedArray.getDimensionPixelSize(
                com.solmevia.skydesign.R.styleable.SkyBottomPanel_bottomSheetHalfExpandedPeekHeight,
                -1,
            )

        peekHeight =
            typedArray.getDimensionPixelSize(
                com.solmevia.skydesign.R.styleable.SkyBottomPanel_bottomSheetPeekHeight,
                -1
            )

        typedArray.recycle()

        val viewConfiguration = ViewConfiguration.get(context)

        maxFlingVelocity = viewConfiguration.scaledMaximumFlingVelocity.toFloat()
        touchSlop = viewConfiguration.scaledTouchSlop.toFloat()
    }


    /**
     * Spring and fling both move the view's POSITION_Y, and each one's start callback stops the
     * other. The drag action's end callback triggers settle, and this behavior is registered as
     * update listener on all three actions.
     */
    internal fun setupAnimations(view: V) {
        if (initialized) return
        initialized = true
        animationHost = MotionEngine.create(view.context)

        settleAnimation = FlingAction()
            .setMotionProperty( MotionEngine.POSITION_Y ).setTarget(view)
            .setLinearDamping(5f)
            .setStartCallback { onOffsetAnimationEnd() }

        offsetAnimation = SpringAction()
            .setMotionProperty( MotionEngine.POSITION_Y )
            .setTarget(view).setLinearDamping(5f)
            .bodyTune(4f, 0.7f)
            .setStartCallback { onSettleAnimationEnd() }

        flingAnimation = DragAction()
            .setLinearDamping(5f)
            .bodyTune(10f, 0.3f)
            .setTarget(view)
            .setEndCallback { settleAfterFling(view) }


        animationHost?.run {

            addAction(offsetAnimation!!)
            addAction(settleAnimation!!)
            addAction(flingAnimation!!)

            setUpdateListener(this@SkyBottomPanelBehavior, offsetAnimation!!)
            setUpdateListener(this@SkyBottomPanelBehavior, settleAnimation!!)
            setUpdateListener(this@SkyBottomPanelBehavior, flingAnimation!!)

            setStartListener(offsetAnimation, this@SkyBottomPanelBehavior)

        }
    }
    private fun ensureVelocityTracker() {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
    }
    /**
     * Ignores repeats. STATE_HIDDEN is never reported here; settle's slow hide path and onEvent
     * report it instead.
     */
    private fun updateState(newState: Int) {

        if (state == newState) return
        setState(newState)
        viewRef?.get()?.let {
            if (newState != STATE_HIDDEN) {
                callback?.onStateChanged(it, newState)
            }
        }


    }
    /**
     * Stops spring and fling only; the drag action is left as it is.
     */
    private fun cancelAnimations() {
        pendingSettle = false
        settleAnimation?.stop()
        offsetAnimation?.let {
            it.stop()

        }

    }
    /**
     * Whatever action the engine removes, pendingSettle ends up cleared.
     */
    override fun onRemove(action: Action<*>?) {
        if (pendingSettle && action is SpringAction) {

            val spring = action as SpringAction;

            val shouldExpandInProcess = abs(spring.currentValue - expandedY)
                .compareTo(2.0f)

            val shouldCollapseInProcess = abs(spring.currentValue - collapsedY)
                .compareTo(2.0f)
            val shouldHalfExpandInProcess = abs(spring.currentValue - halfExpandedY)
                .compareTo(2.0f)
        }
        pendingSettle = false
    }
    /**
     * On a fling update whose value is at or below expandedY on screen, stops spring and fling and
     * reports the state if it is hidden.
     */
    override fun onEvent(action: Action<*>) {
        if (action is FlingAction && action.currentValue >= expandedY) {
            cancelAnimations()
            if (state == STATE_HIDDEN) {
                viewRef?.get()?.let {
                    callback?.onStateChanged(it, state)
                }
            }
        }
    }

    /**
     * Runs on every scroll change of a tracked child. The flag is recomputed from
     * canScrollVertically, and the scroll offsets are not used.
     */
    private fun onScrollChildChanged(
        child: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        val targetChildRef = findScrollChildRef(child)

        // 内容未到顶部
        val canScrollUp = child.canScrollVertically(-1)

        // 内容未到底部
        val canScrollDown = child.canScrollVertically(1)

        // 记录滚动子视图当前可滚动的方向
        val permission = when {
            // A child that cannot scroll either way gets UP, but handleScrollChildTouch drags the
            // panel for such a child before it reads the flag.
            canScrollDown && canScrollUp -> SCROLL_PERMISION_BOTH;

            canScrollUp && !canScrollDown -> SCROLL_PERMISION_DOWN;

            !canScrollUp && canScrollDown -> SCROLL_PERMISION_UP;

            else -> SCROLL_PERMISION_UP;
        }

        targetChildRef?.let {
            scrollChildren[it] = permission
        }

    }

    fun setScrollDisabled(b: Boolean) {
        scrollDisabled = b
    }
    fun setCallback(callback: StateCallback) {
        this.callback = callback
    }
    /**
     * Only stores the value, mapping unknown values to collapsed; the panel moves to the matching
     * position on the next onLayoutChild.
     */
    fun setState(newState: Int) {

        state = when (newState) {
            STATE_DRAGGING, STATE_EXPANDED -> newState
            STATE_COLLAPSED, STATE_HIDDEN, STATE_HALF_EXPANDED -> newState
            else -> STATE_COLLAPSED
        }

    }
    fun setSkipCollapsed(b: Boolean) {
        skipCollapsed = b
    }

    /**
     * Used when onLayoutChild next computes rest positions. Half-expanded and collapsed heights
     * that already defaulted from an earlier peekHeight keep their old values.
     */
    fun setPeekHeight(peekHeight: Int) {
        this.peekHeight = peekHeight
    }
    fun setHalfExpandedPeekHeight(halfExpandedPeekHeight: Int) {
        this.halfExpandedPeekHeight = halfExpandedPeekHeight
    }
    fun setCollapsedPeekHeight(collapsedPeekHeight: Int) {
        this.collapsedPeekHeight = collapsedPeekHeight
    }
    fun setMStateListener(listener: StateListener?) {
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }
    /**
     * Releases the engine and clears initialized, so the next layout builds new actions; the
     * callback is dropped.
     */
    fun reset() {
        initialized = false
        animationHost?.release()
        callback = null
    }
    /**
     * Skipped while dragging, because that release goes through the drag action's end callback
     * instead.
     */
    private fun snapToTarget(child: V) {
        if (!dragging) {
            offsetAnimation?.animateTo(computeTargetY(child.y))
        }
    }

    companion object {

        const val STATE_DRAGGING: Int = 1


        const val STATE_EXPANDED: Int = 2
        const val STATE_COLLAPSED: Int = 3
        const val STATE_HIDDEN: Int = 4
        const val STATE_HALF_EXPANDED: Int = 5

        /**
         * UP marks content at its start, DOWN at its end and BOTH in between;
         * handleScrollChildTouch maps each flag to the finger direction that lets the panel take
         * over.
         */
        private const val SCROLL_PERMISION_BOTH = 2;
        private const val SCROLL_PERMISION_UP = 1;
        private const val SCROLL_PERMISION_DOWN = 3;

        /**
         * Returns the behavior attached to a CoordinatorLayout child. It throws
         * IllegalArgumentException if the view is not in a CoordinatorLayout or carries a
         * different behavior.
         */
        fun <V : View> from(view: V): SkyBottomPanelBehavior<V> {
            val params = view.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is SkyBottomPanelBehavior<*>) {
                    @Suppress("UNCHECKED_CAST")
                    return behavior as SkyBottomPanelBehavior<V>
                } else {
                    throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
                }
            } else {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            }
        }
    }
}
