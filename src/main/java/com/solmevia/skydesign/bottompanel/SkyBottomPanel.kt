/*
 * A vertical bottom panel that moves mParentView between expanded, half-expanded, peek and hidden
 * tops. On each layout, onLayout derives those tops from the layout height and the configured
 * heights, places the panel at the current state's top, and sizes the drag bounds and the three
 * actions. onInterceptTouchEvent records the down point and, once the finger passes the slop,
 * starts a drag or leaves the gesture to a registered scroll child. onTouchEvent then feeds moves
 * to the drag action, and finishDrag releases it with the tracked velocity, whose end callback
 * runs handleReleaseVelocity to choose a state and spring or fling there. mChildView, mParentView
 * and the actions from initAnimators are lateinit, so they must be set before layout or touch.
 */
package com.solmevia.skydesign.bottompanel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ScrollView
import androidx.annotation.IntDef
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
import app.drawable.RoundRectDrawable
import app.keyboard.hideKeyboard
import app.resources.AttrIds
import app.ui.appbar.DensityUtils
import java.lang.ref.WeakReference
import kotlin.math.abs

open class SkyBottomPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ActionListener, ActionEndListener {

    /**
     * Last touch position in this view's coordinates; each move turns its change into mDeltaX and
     * mDeltaY.
     */
    private var mLastX = 0f
    private var mLastY = 0f
    /**
     * Change of the most recent move only; handleReleaseVelocity uses these to accept a velocity
     * only when the final move was more vertical than horizontal.
     */
    private var mDeltaX = 0f
    private var mDeltaY = 0f
    private var mScrollChangeListener: View.OnScrollChangeListener? = null
    var mVelocityTracker: VelocityTracker? = null
    var mMaximumVelocity = 0f
    /**
     * Y of ACTION_DOWN in view coordinates, compared with later events for the slop test and the
     * drag direction.
     */
    var mDownY = 0f
    var mMinTouchSlop = 0f
    /**
     * Panel y at ACTION_DOWN, passed to dragTo as the starting position of the drag.
     */
    var mRootViewYWhenDown = 0f
    /**
     * Returned from onInterceptTouchEvent, so true takes the gesture away from children.
     */
    var mIsScrolling = false
    var mIsDragging = false
    /**
     * Release velocity thresholds in pixels per second, since the tracker is computed with units
     * of 1000. The "Two" value is checked first and jumps straight to expanded or hidden, and the
     * "One" value moves the panel one state.
     */
    var mOneStateChangeMinVel = 0f
    var mTwoStateChangeMinVel = 0f

    /**
     * Panel tops in parent coordinates, where smaller is higher; with mMaxHeight >= mMiddleHeight
     * >= mMinHeight they order as mExpandTop <= mHalfExpandTop <= mCollapsedTop < mHideTop.
     */
    var mCollapsedTop = 0f
    var mExpandTop = 0f
    var mHalfExpandTop = 0f
    var mCurrentYVel = 0f
    var mHideTop = 0f

    lateinit var mDynamicAnimator: MotionEngine
    lateinit var mFlingAction: FlingAction
    lateinit var mSpringAction: SpringAction
    lateinit var mDragAction: DragAction
    @State
    var mCurrentState = STATE_HALF_EXPAND

    /**
     * Raw screen coordinates of ACTION_DOWN, matched against getLocationOnScreen in isPointInView.
     */
    var initialY = 0
    var initialX = 0
    /**
     * Scrollable descendants mapped to their nested scroll type. WeakReference keys do not compare
     * by referent, so lookups iterate and compare get().
     */
    private val mScrollChildRefMap = HashMap<WeakReference<View>, Int>()

    var peekHeightAuto = 0
        private set
    var middleHeightAuto = 0
        private set
    var expandHeightAuto = 0
        private set

    /**
     * Heights for the expanded, half-expanded and peek states; -1 means the child's measured
     * height is used.
     */
    internal var mMinHeight = 0
    internal var mMiddleHeight = 0
    internal var mMaxHeight = 0

    /**
     * Whether the panel may be hidden by dragging past the peek position or by a downward fling.
     */
    internal var mCanCancelByDis = false
    internal var mCanCancelByVel = false

    private var mIsKeyboardShowing = false

    var keyBoardExtraOffset = 0

    var noDrag = false

    private var mListenKeyboard = false

    var needCheckNavigationHeight = false

    internal lateinit var mChildView: SkyBottomPanelTemplateLayout

    lateinit var mParentView: CoordinatorLayout

    // Listeners are accepted but not retained.
    var mStateListener: StateListener?
        get() = null
        set(value) {}

    private var mNeedResumeOnAttach = false

    var panelCoordinateListener: PanelCoordinateListener?
        get() = null
        set(value) {}

    /**
     * State values; the ordering checks in resolveTargetTop and handleReleaseVelocity work on
     * tops, not on these numbers.
     */
    companion object {
        @IntDef(STATE_HIDDEN, STATE_HALF_EXPAND, STATE_EXPANDED, STATE_PEEK)
        @Retention(AnnotationRetention.SOURCE)
        internal annotation class State

        const val STATE_PEEK = 3

        const val STATE_EXPANDED = 2

        const val STATE_HALF_EXPAND = 1

        const val STATE_HIDDEN = 0

        /**
         * Passed to bodyTune for the drag action.
         */
        private const val DEFAULT_DRAG_FRICTION = 0.5f

        private const val DEFAULT_DRAG_STIFFNESS = 10f

        /**
         * Only these two nested scroll types are handled in handleScrollChildTouch;
         * registerScrollChild stores type 1.
         */
        private const val NESTED_SCROLL_TYPE_DRAG_ENABLE = 1

        private const val NESTED_SCROLL_TYPE_NORMAL = 3
    }

    interface StateListener

    interface PanelCoordinateListener

    fun setKeyboardShowing(showing: Boolean) {
        mIsKeyboardShowing = showing
    }

    fun setListenKeyboard(listen: Boolean) {
        mListenKeyboard = listen
    }

    fun handleScrollChildTouch(
        event: MotionEvent,
        scrollChild: View,
        type: Int
    ) {
        // A child that cannot scroll either way never consumes the gesture, so the panel drags
        // immediately. Otherwise the registered type decides: type 1 lets downward moves drag the
        // panel once the child is scrolled to its top, and type 3 lets upward moves drag it.
        if (!scrollChild.canScrollVertically(1) && !scrollChild.canScrollVertically(-1)) {
            startDrag(event)
        } else if (type == NESTED_SCROLL_TYPE_DRAG_ENABLE) {
            if (event.y - mDownY > 0 && !scrollChild.canScrollVertically(-1)) {
                startDrag(event)
            }
        } else if (type == NESTED_SCROLL_TYPE_NORMAL) {
            if (event.y - mDownY < 0) {
                startDrag(event)
            }
        }
    }

    /**
     * mIsDragging guards dragTo so the drag starts once per gesture, and mIsScrolling makes the
     * intercept claim the gesture.
     */
    fun startDrag(event: MotionEvent) {
        mIsScrolling = true
        if (!mIsDragging) {
            mDragAction.dragTo(
                0f, event.y,
                0f, mRootViewYWhenDown
            )
            mIsDragging = true
        }
    }

    /**
     * Called when a finger lands on the child, so a touch catches a moving panel instead of
     * letting the spring or fling continue under it.
     */
    fun cancelScrollAndAnimations() {
        mIsScrolling = false
        mFlingAction.cancel()
        mSpringAction.stop()
    }

    /**
     * Used on ACTION_UP when no drag began, to snap the current y to the nearest state.
     * resolveTargetTop also updates mCurrentState as it picks the target.
     */
    fun settle() {
        if (!mIsDragging) {
            val targetTop = resolveTargetTop(mCurrentState, mParentView.y)
            mSpringAction.animateTo(targetTop)
        }
    }

    /**
     * Negative velocity is upward. For example, with mOneStateChangeMinVel 1000 and
     * mTwoStateChangeMinVel 3000, an upward release at -1500 from y 1200 (below a half top of
     * 1000) springs to the half top, while -3500 springs to expanded. Downward flings only change
     * state when mCanCancelByVel is set; otherwise control falls through to the distance rule and
     * then to the nearest state.
     */
    fun handleReleaseVelocity(velocity: Float) {
        val yTop = mParentView.y
        if (velocity < 0) {
            mSpringAction.setVelocity(velocity)
            if (velocity < -mTwoStateChangeMinVel && abs(mDeltaY) > abs(mDeltaX)) {
                mSpringAction.animateTo(mExpandTop)
                mCurrentState = STATE_EXPANDED
                return
            }
            if (velocity < -mOneStateChangeMinVel && abs(mDeltaY) > abs(mDeltaX)) {
                if (yTop < mHalfExpandTop) {
                    mSpringAction.animateTo(mExpandTop)
                    mCurrentState = STATE_EXPANDED
                } else {
                    mSpringAction.animateTo(mHalfExpandTop)
                    mCurrentState = STATE_HALF_EXPAND
                }
                return
            }
        } else if (velocity > 0) {
            if (mCanCancelByVel && velocity > mTwoStateChangeMinVel && abs(mDeltaY) > abs(
                    mDeltaX
                )
            ) {
                // A fast downward release hides the panel by flinging it; onEvent then dismisses
                // it.
                mFlingAction.flingUniform(velocity)
                mCurrentState = STATE_HIDDEN
                return
            }
            if (mCanCancelByVel && velocity > mOneStateChangeMinVel && abs(mDeltaY) > abs(
                    mDeltaX
                )
            ) {
                if (mCurrentState == STATE_PEEK) {
                    mFlingAction.flingUniform(velocity)
                    mCurrentState = STATE_HIDDEN
                } else {
                    mSpringAction.setVelocity(velocity)
                    if (yTop < mHalfExpandTop) {
                        mSpringAction.animateTo(mHalfExpandTop)
                        mCurrentState = STATE_HALF_EXPAND
                    } else {
                        mSpringAction.animateTo(mCollapsedTop)
                        mCurrentState = STATE_PEEK
                    }
                }
                return
            }
        }

        // Distance rule: with mCollapsedTop 1600 and mMinHeight 400, the panel hides once its top
        // is below 1800, which is halfway past the peek position.
        if (mCanCancelByDis && yTop > mCollapsedTop + mMinHeight / 2.0) {
            if (velocity > mOneStateChangeMinVel) {
                mFlingAction.flingUniform(velocity)
            } else {
                dismiss(true)
            }
            mCurrentState = STATE_HIDDEN
            return
        }

        // No velocity rule applied, so the panel snaps to the state nearest its current top.
        val targetTop = resolveTargetTop(mCurrentState, yTop)
        mSpringAction.animateTo(targetTop)
    }

    @SuppressLint("DrawAllocation")
    public override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // Order matters: the tops must be recomputed before curTop reads them, and the drag bounds
        // and action sizes use the new tops and the parent size.
        super.onLayout(changed, left, top, right, bottom)
        updateStateHeights(bottom - top)
        mParentView.y = curTop
        updateDragBounds()
        registerScrollChild(mParentView)
        updateActionBounds()
    }

    fun updateActionBounds() {
        mDragAction.setSize(mParentView.width.toFloat(), mParentView.height.toFloat())
        mSpringAction.setSize(mParentView.width.toFloat(), mParentView.height.toFloat())
        mFlingAction.setSize(mParentView.width.toFloat(), mParentView.height.toFloat())
    }

    /**
     * Bottom padding makes up the gap between the parent and the child's heights. For example,
     * layoutHeight 2000 with heights 1600, 1000 and 400 and no navigation bar gives tops of 400,
     * 1000 and 1600, with mHideTop 2000.
     */
    fun updateStateHeights(layoutHeight: Int) {
        val navBarHeight: Int
        val paddingBottom = mParentView.height - mChildView.height
        mParentView.setPadding(0, 0, 0, paddingBottom)
        if (mMaxHeight == -1) mMaxHeight = mChildView.height
        if (mMiddleHeight == -1) mMiddleHeight = mChildView.height
        if (mMinHeight == -1) mMinHeight = mChildView.height
        navBarHeight = if (needCheckNavigationHeight) {
            SkyNavBarHelper.getNavigationBarHeight(context)
        } else 0
        mExpandTop = (layoutHeight - mMaxHeight - navBarHeight).toFloat()
        mHalfExpandTop = (layoutHeight - mMiddleHeight - navBarHeight).toFloat()
        mCollapsedTop = (layoutHeight - mMinHeight - navBarHeight).toFloat()
        mHideTop = layoutHeight.toFloat()
    }

    /**
     * Hidden has no resting top of its own here, so it lays out at the peek position.
     */
    private val curTop: Float
        get() = when (mCurrentState) {
            STATE_EXPANDED -> mExpandTop
            STATE_HALF_EXPAND -> mHalfExpandTop
            STATE_PEEK -> mCollapsedTop
            else -> mCollapsedTop
        }


    /**
     * The top bound is always the expanded top. When the panel can be cancelled, the bottom bound
     * reaches two parent heights below mExpandTop so it can be dragged off screen; otherwise it
     * stops one parent height below the peek top.
     */
    fun updateDragBounds() {
        val bound: RectF
        if (mCanCancelByDis || mCanCancelByVel) {
            bound = RectF(
                0f,
                mExpandTop,
                mParentView.width.toFloat(),
                (mExpandTop + 2 * mParentView.height)
            )
        } else {
            bound = RectF(
                0f,
                mExpandTop,
                mParentView.width.toFloat(),
                (mCollapsedTop + mParentView.height)
            )
        }
        mDragAction.setDragBounds(bound, 1)
    }

    override fun onRemove(action: Action<*>?) {
        if (mIsScrolling && action is SpringAction) {
            val springAction = action


            val state = (java.lang.Float.compare(
                abs(springAction.currentValue - mExpandTop),
                2f
            ))
            val state2 = (java.lang.Float.compare(
                abs(springAction.currentValue - mHalfExpandTop),
                2f
            ))
            val state3 = (java.lang.Float.compare(
                abs(springAction.currentValue - mCollapsedTop),
                2f
            ))
        }

        // This runs whenever the spring is cancelled, so mIsScrolling stays true only until then.
        mIsScrolling = false
    }

    /**
     * Registered for updates from all three actions. Only a fling update whose value is at or
     * numerically past mExpandTop acts: it stops all motion and plays the dismiss animation.
     */
    override fun onEvent(action: Action<*>) {
        if (action is FlingAction && action.currentValue >= mExpandTop) {
            cancelScrollAndAnimations()
            dismiss(true)
        }
    }

    /**
     * Snaps to the nearer of the two states around currentY and writes that state to
     * mCurrentState. With half 1000 and collapsed 1600 the midpoint is 1300, so y 1350 gives peek
     * and y 1200 gives half. The state argument is reached only when none of the ranges match,
     * which needs tops that are out of order.
     */
    fun resolveTargetTop(@State state: Int, currentY: Float): Float {
        if (currentY >= mCollapsedTop) {
            mCurrentState = STATE_PEEK
            return mCollapsedTop
        }

        if (currentY <= mExpandTop) {
            mCurrentState = STATE_EXPANDED
            return mExpandTop
        }

        if (currentY < mCollapsedTop && currentY >= mHalfExpandTop) {
            if (currentY > mHalfExpandTop + (mCollapsedTop - mHalfExpandTop) / 2) {
                mCurrentState = STATE_PEEK
                return mCollapsedTop
            } else {
                mCurrentState = STATE_HALF_EXPAND
                return mHalfExpandTop
            }
        } else if (currentY < mHalfExpandTop && currentY >= mExpandTop) {
            if (currentY > mExpandTop + (mHalfExpandTop - mExpandTop) / 2) {
                mCurrentState = STATE_HALF_EXPAND
                return mHalfExpandTop
            } else {
                mCurrentState = STATE_EXPANDED
                return mExpandTop
            }
        }

        if (state == STATE_HIDDEN) {
            return mHideTop
        } else if (state == STATE_EXPANDED) {
            return mExpandTop
        } else if (state == STATE_HALF_EXPAND) {
            return mHalfExpandTop
        } else if (state == STATE_PEEK) {
            return mCollapsedTop
        }

        return 0f
    }

    /**
     * Each end callback stops the other motion, so a finished spring cancels the fling and a
     * finished fling stops the spring. Drag end runs handleReleaseVelocity with mCurrentYVel,
     * which finishDrag sets before releasing. The engine reports updates from all three actions to
     * onEvent.
     */
    fun initAnimators() {
        mDynamicAnimator = MotionEngine.create(context)
        mFlingAction = FlingAction()
            .setMotionProperty(MotionEngine.POSITION_Y)
            .setTarget(mParentView)
            .setLinearDamping(5f)
            .setEndCallback { mSpringAction.stop() } as FlingAction
        mSpringAction =
            SpringAction().setMotionProperty(MotionEngine.POSITION_Y).setTarget(mParentView)
                .setLinearDamping(5f).setSpring(4f, 0.7f)
                .setEndCallback { mFlingAction.cancel() } as SpringAction
        mDragAction = DragAction()
            .setTarget(mParentView)
            .setLinearDamping(5f)
            .bodyTune(DEFAULT_DRAG_STIFFNESS, DEFAULT_DRAG_FRICTION)
            .setEndCallback { handleReleaseVelocity(mCurrentYVel) } as DragAction
        mDynamicAnimator.addAction(mSpringAction)
        mDynamicAnimator.addAction(mFlingAction)
        mDynamicAnimator.addAction(mDragAction)
        mDynamicAnimator.setUpdateListener(this, mFlingAction)
        mDynamicAnimator.setUpdateListener(this, mSpringAction)
        mDynamicAnimator.setUpdateListener(this, mDragAction)
        mDynamicAnimator.setStartListener(mSpringAction, this)
    }

    /**
     * The argument is a color resource id, resolved to a ColorStateList and drawn with 25dp
     * rounded corners.
     */
    fun setChildBackgroundColor(backgroundColor: Int) {
        val colorStateList =
            context.resources.getColorStateList(backgroundColor, null)
        val roundRectDrawable = RoundRectDrawable(colorStateList)
        roundRectDrawable.setRadius(DensityUtils.dpToPx(25f))
        mParentView.background = roundRectDrawable
    }

    fun setOnStateListener(listener: StateListener?) {
    }

    /**
     * The keyboard variant of the animation replaces the default one when the keyboard is showing.
     * This view becomes GONE only when the animation ends, or right away when no animation is
     * used.
     */
    fun dismiss(anim: Boolean) {
        if (anim) {
            var anim: Animation = AnimationUtils.loadAnimation(
                context, AttrIds.dismissAnim
            )
            if (mIsKeyboardShowing) {
                hideKeyboard(this)
                anim = AnimationUtils.loadAnimation(
                    context,
                    AttrIds.dismissWithKeyboardAnim
                )
            }
            mParentView.startAnimation(anim)
            // The listener is attached after startAnimation; it only needs to be set before the
            // animation ends.
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        } else {
            visibility = View.GONE
            if (mIsKeyboardShowing) {
                hideKeyboard(this)
            }
        }
    }

    fun obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
    }

    fun recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker!!.recycle()
            mVelocityTracker = null
        }
    }

    /**
     * Compares event y in this view's coordinates with the panel's y, so only touches on or below
     * the panel's top are handled.
     */
    fun isTouchBelowTop(y: Float): Boolean {
        return mParentView.y < y
    }

    /**
     * mCurrentYVel must be set before releaseDrag, because the drag's end callback passes it to
     * handleReleaseVelocity. Without a tracker the release velocity is 0.
     */
    fun finishDrag() {
        if (mDragAction.isDragging()) {
            if (mVelocityTracker != null) {
                mVelocityTracker!!.computeCurrentVelocity(1000, mMaximumVelocity)
            }
            mCurrentYVel = if (mVelocityTracker != null) mVelocityTracker!!.yVelocity else 0f
            mDragAction.releaseDrag(0f, mCurrentYVel)
            mIsDragging = false
            recycleVelocityTracker()
        }
    }

    /**
     * Walks the hierarchy depth-first, but does not descend into a recognised scrolling container.
     * Each new one is stored with type 1 and given mScrollChangeListener, and a view already
     * present, compared by referent, is skipped.
     */
    fun registerScrollChild(scrollChild: View?) {
        if (scrollChild == null) return
        var isScrollable = false
        if (scrollChild is NestedScrollView) {
            isScrollable = true
        } else if (scrollChild is RecyclerView) {
            isScrollable = true
        } else if (scrollChild is ScrollView) {
            isScrollable = true
        } else if (scrollChild is ListView) {
            isScrollable = true
        }
        if (isScrollable) {
            var isContains = false
            for ((key) in mScrollChildRefMap) {
                if (key.get() == scrollChild) {
                    isContains = true
                    break
                }
            }
            if (!isContains) {
                mScrollChildRefMap.put(WeakReference(scrollChild), 1)
                scrollChild.setOnScrollChangeListener(mScrollChangeListener)
            }
        } else if (scrollChild is ViewGroup) {
            for (i in 0 until scrollChild.childCount) {
                registerScrollChild(scrollChild.getChildAt(i))
            }
        }
    }

    /**
     * Tests the down point against each registered view in HashMap iteration order and returns the
     * first hit. Cleared references fail the test in isPointInView.
     */
    fun findTouchedScrollChild(): WeakReference<View>? {
        for ((key, _) in mScrollChildRefMap) {
            if (isPointInView(key.get(), initialX, initialY)) {
                return key
            }
        }
        return null
    }

    /**
     * Edges count as inside, and the measured size is used rather than the laid-out size.
     */
    fun isPointInView(view: View?, x: Int, y: Int): Boolean {
        var isContains = false
        if (view == null || !view.isShown) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        if (top <= y && y <= bottom && left <= x && x <= right) {
            isContains = true
        }
        return isContains
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While the keyboard shows or dragging is disabled, children get every event.
        if (mIsKeyboardShowing || noDrag) return false
        obtainVelocityTracker()
        if (mVelocityTracker != null) {
            mVelocityTracker!!.addMovement(ev)
        }
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = ev.x
                mLastY = ev.y
                mDownY = ev.y
                mRootViewYWhenDown = mParentView.y
                initialX = ev.rawX.toInt()
                initialY = ev.rawY.toInt()

                // A finger landing on the panel stops its motion.
                if (isPointInView(mChildView, initialX, initialY)) {
                    cancelScrollAndAnimations()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // A gesture that began outside the child is never intercepted, even if it later
                // moves over it.
                if (!isPointInView(mChildView, initialX, initialY)) return false
                if (abs(ev.y - mDownY) > mMinTouchSlop) {
                    if (mVelocityTracker != null) {
                        mVelocityTracker!!.computeCurrentVelocity(1000, mMaximumVelocity)
                    }
                    val scrollChildRef = findTouchedScrollChild()
                    val scrollChild = scrollChildRef?.get()
                    // No scroll child under the down point, so the panel drags as soon as the slop
                    // is passed.
                    if (scrollChild == null) {
                        startDrag(ev)
                    } else {
                        val result = scrollChildRef?.let {
                            mScrollChildRefMap[it]
                        }
                        if (result == null) {
                            startDrag(ev)
                        } else {
                            handleScrollChildTouch(ev, scrollChild, result.toInt())
                        }
                    }
                    recycleVelocityTracker()
                }
            }
            MotionEvent.ACTION_UP -> {
                // A tap or a gesture the panel never claimed still snaps the panel to a resting
                // state.
                settle()
            }
            else -> {
            }
        }
        // True once startDrag has run, so the rest of the gesture goes to onTouchEvent.
        return mIsScrolling
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mIsKeyboardShowing || noDrag) return false
        // Events above the panel are ignored unless a drag is already under way.
        if (isTouchBelowTop(event.y) || mIsDragging) {
            obtainVelocityTracker()
            if (mVelocityTracker != null) {
                mVelocityTracker!!.addMovement(event)
            }
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    mLastX = event.x
                    mLastY = event.y
                    if (!mIsDragging) {
                        // A down that reaches here was not consumed by any child, so the drag
                        // starts at once from the y recorded at the intercepted down.
                        mDragAction.dragTo(0f, event.y, 0f, mRootViewYWhenDown)
                        mIsDragging = true
                        mIsScrolling = true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    mDeltaX = event.x - mLastX
                    mDeltaY = event.y - mLastY
                    mLastX = event.x
                    mLastY = event.y
                    // dragBy receives the absolute y, not mDeltaY.
                    mDragAction.dragBy(0f, event.y)
                }
                MotionEvent.ACTION_CANCEL -> finishDrag()
                MotionEvent.ACTION_UP -> finishDrag()
                else -> {
                }
            }
            return true
        }
        return false
    }

    /**
     * The flag makes onAttachedToWindow rebuild the engine and actions after release.
     */
    fun suspendAnimators() {
        mNeedResumeOnAttach = true
        mDynamicAnimator.release()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only rebuilds after a release, so the first set of actions must come from an explicit
        // initAnimators call.
        if (mNeedResumeOnAttach) {
            initAnimators()
            mNeedResumeOnAttach = false
        }
    }

    /**
     * Detaching always releases the engine, so the next attach gets a fresh one.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        suspendAnimators()
    }
}
