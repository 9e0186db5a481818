/*
 * Shows caller content as a bottom panel inside a dialog whose window content is always an
 * inflated wrapper: a container holding a coordinator layout, a sheet and a template layout,
 * driven by SkyBottomPanelBehavior. The wrapper is inflated once at construction, and every
 * setContentView overload routes through setContentInternal, which places the content in the
 * template and wires outside-tap and accessibility dismissal. show and dismiss keep a shared
 * static stack in step, so the dialog below shrinks while another panel covers it and is restored
 * when that panel leaves. A keyboard insets animation lifts the coordinator by the keyboard height
 * and lowers it again. Cancel can be redirected to behavior state 4, and the behavior reaching
 * state 4 calls cancel.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.annotation.Px
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.solmevia.skydesign.R
import com.solmevia.skydesign.utils.dpToPx

import java.util.LinkedList

import app.keyboard.hideKeyboard

import kotlin.math.abs

/**
 * A themeId of 0 falls back to the library's own dialog theme through resolveThemeId.
 */
open class SkyBottomPanelDialog(
    context: Context, @StyleRes themeId: Int,
) : AppCompatDialog(context, resolveThemeId(themeId)) {

    /**
     * Keyboard lift distance in pixels, written in the insets animation's onStart; slideOut
     * translates by its negative and canSwipeDismiss compares its absolute value with 300.
     */
    @get:Px
    private var dragOffset = 0

    private var templateLayout: SkyBottomPanelTemplateLayout? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var bottomSheet: FrameLayout? = null
    private var behavior: SkyBottomPanelBehavior<FrameLayout>? = null

    private var collapseOnCancel = false
    /**
     * Mirrors the flag passed to super.setCancelable so the outside-tap listener and the
     * accessibility delegate can read it.
     */
    private var cancelable = true
    /**
     * Read lazily from the theme's windowCloseOnTouchOutside unless setCanceledOnTouchOutside
     * stored a value first; touchOutsideResolved marks either case so the theme is read at most
     * once.
     */
    private var cancelOnTouchOutside = false
    private var touchOutsideResolved = false
    private var container: FrameLayout? = null
    private var outsideView: View? = null
    private var animationRunning = false
    /**
     * Set by releaseOnDetach so a later reattach reinstalls the behavior's animations and
     * callback.
     */
    private var restoreOnAttach = false
    private var followImeEnabled = true
    private var dragHandleVisible = true

    /**
     * A callback used internally to intercept back button presses.
     */
    private var onBackPressedHandler: OnBackPressedListener? = null

    /**
     * Reacts only to state 4 by calling cancel; since cancel collapses only while the state is not
     * 4, this call goes through to super.cancel and does not loop back.
     */
    private val bottomSheetCallback = object : SkyBottomPanelBehavior.StateCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(
            bottomSheet: View,
            newState: Int
        ) {
            if (newState == 4) {
                cancel()
            }
        }
    }

    /**
     * The title feature is requested before any content is set, and the wrapper is inflated here
     * so behavior and template exist before setContentView or requireTemplateLayout is called.
     */
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        ensureInflated()
    }

    companion object {
        private fun resolveThemeId(themeId: Int): Int {
            return if (themeId == 0) R.style.SkyBottomPanelDialogTheme else themeId
        }

        /**
         * Process-wide stack of shown panels in show order; the last entry is the one on top.
         */
        private val openDialogs = LinkedList<SkyBottomPanelDialog>()

        /**
         * Duplicates are ignored so showing again does not shrink the lower dialog twice; the old
         * top is read before offer. Example: stack [A], show B gives [A, B] and A scales down.
         */
        private fun pushToStack(dialog: SkyBottomPanelDialog) {
            if (openDialogs.contains(dialog)) return

            val previous = openDialogs.peekLast()
            openDialogs.offer(dialog)
            // Animate previous dialog to scale down
            previous?.animateContentScale(true)
        }

        /**
         * Only the entry directly below the removed one is restored. Example: [A, B] minus B gives
         * [A] and A scales back up; a second removal finds index -1 and returns.
         */
        private fun removeFromStack(dialog: SkyBottomPanelDialog) {
            val index = openDialogs.indexOf(dialog)
            if (index < 0) return

            val previous = openDialogs.getOrNull(index - 1)
            openDialogs.remove(dialog)

            // Restore the previous dialog to its original position
            previous?.animateContentScale(false)
        }
    }

    /**
     * Each overload hands super the container returned by setContentInternal, so the window always
     * shows the wrapper with the caller's view inside the template.
     */
    override fun setContentView(@LayoutRes layoutResId: Int) {
        super.setContentView(setContentInternal(layoutResId, null, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(setContentInternal(0, view, null))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(setContentInternal(0, view, params))
    }

    // 键盘弹出时面板是否需要跟随上移
    private fun canSwipeDismiss(): Boolean = followImeEnabled && abs(dragOffset) > 300

    /**
     * Idempotent: the null check on container means later calls just return it. The template's
     * bottom padding starts at the navigation bar height, and the behavior is taken from the
     * sheet's layout params with the callback attached.
     */
    private fun ensureInflated(): FrameLayout {
        if (this.container == null) {
            // Inflate and initialize all panel views
            val container = View.inflate(getContext(), R.layout.sky_bottom_panel_dialog, null) as FrameLayout
            this.container = container

            coordinatorLayout = this.container?.findViewById<View>(R.id.coordinator) as CoordinatorLayout

            // Initialize the bottom sheet.
            bottomSheet = this.container?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            templateLayout = this.container?.findViewById<View>(R.id.template_layout) as SkyBottomPanelTemplateLayout
            templateLayout?.setPadding(0, 0, 0, SkyNavBarHelper.getNavigationBarHeight(context))
            behavior = SkyBottomPanelBehavior.from(bottomSheet!!)
            behavior?.setCallback(bottomSheetCallback)
        }

        return this.container!!
    }

    /**
     * Inflates on demand if the behavior is still null, so callers can use it before any content
     * is set.
     */
    internal fun requireBehavior(): SkyBottomPanelBehavior<FrameLayout> {
        if (this.behavior == null) ensureInflated()
        return this.behavior!!
    }

    fun requireTemplateLayout(): SkyBottomPanelTemplateLayout? {
        return this.templateLayout
    }

    /**
     * Called from onCreate; the subtree dispatch mode lets child views keep receiving the insets
     * animation callbacks as well.
     */
    private fun installInsetsCallback() {
        container?.setWindowInsetsAnimationCallback(object :
            WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
            override fun onStart(
                animation: WindowInsetsAnimation,
                bounds: WindowInsetsAnimation.Bounds
            ): WindowInsetsAnimation.Bounds {
                val navigationBarHeight = SkyNavBarHelper.getNavigationBarHeight(context)
                // Example: an upper bound of bottom 900 and top 0 with a 120 px navigation bar
                // gives 780, which exceeds 300, so toggleSlide runs.
                dragOffset = bounds.upperBound.bottom - bounds.upperBound.top - navigationBarHeight
                if (canSwipeDismiss()) {
                    toggleSlide()
                }
                return super.onStart(animation, bounds)
            }

            // Insets pass through unchanged; the lift runs on its own ViewPropertyAnimator rather
            // than frame by frame.
            override fun onProgress(
                insets: WindowInsets,
                runningAnimations: MutableList<WindowInsetsAnimation>
            ): WindowInsets {
                return insets
            }

            override fun onEnd(animation: WindowInsetsAnimation) {
                super.onEnd(animation)
                // onStart toggles from the current translation, and onEnd then settles by whether
                // the keyboard is really shown: a zero IME bottom inset lowers the panel,
                // otherwise it is lifted.
                if (canSwipeDismiss()) {
                    container?.let {
                        val inset = ViewCompat.getRootWindowInsets(it)
                        if (inset != null) {
                            val imeHidden =
                                inset.getInsets(WindowInsets.Type.ime())
                                    .bottom == 0
                            if (imeHidden) slideIn() else slideOut()
                        }
                    }
                }
            }
        })
    }

    /**
     * Clears the back handler and resets the behavior, and flags the dialog so onAttachedToWindow
     * restores animations and the callback.
     */
    private fun releaseOnDetach() {
        restoreOnAttach = true
        onBackPressedHandler = null
        requireBehavior().reset()
    }

    /**
     * The behavior's drag-disabled flag marks the lifted state: if dragging is already enabled the
     * panel is resting and this returns; otherwise dragging is re-enabled and the coordinator
     * animates back to zero over 300 ms.
     */
    private fun slideIn() {
        val behavior = behavior
        if (behavior != null && !behavior.isDragDisabled()) return
        this.behavior?.setDragDisabled(false)
        coordinatorLayout?.animate()
            ?.setDuration(300L)
            ?.setInterpolator(
                AnimationUtils.loadInterpolator(
                    context,
                    R.interpolator.bottom_panel_default
                )
            )
            ?.translationY(0F)
    }

    override fun setCancelable(flag: Boolean) {
        setCancelableInternal(flag)
    }

    private fun setCancelableInternal(value: Boolean) {
        cancelable = value
        super.setCancelable(value)
    }

    /**
     * Example: a theme with windowCloseOnTouchOutside true makes the first outside tap read it
     * once; later taps use the cached field.
     */
    private fun resolveCancelOnTouchOutside(): Boolean {
        if (!touchOutsideResolved) {
            val ta = context.obtainStyledAttributes(
                intArrayOf(android.R.attr.windowCloseOnTouchOutside)
            )
            cancelOnTouchOutside = ta.getBoolean(0, false)
            ta.recycle()
            touchOutsideResolved = true
        }
        return cancelOnTouchOutside
    }

    /**
     * The mask fades in linearly over 350 ms while the sheet plays its enter animation resource.
     */
    private fun playEnterAnimation() {
        outsideView?.let {
            val alpha = AlphaAnimation(0f, 1f)
            alpha.interpolator = LinearInterpolator()
            alpha.duration = 350L
            it.startAnimation(alpha)
        }
        bottomSheet?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_panel_enter))
    }

    /**
     * onEnd is posted on the decor view after the exit animation's duration instead of through an
     * animation listener; the mask fades out over 200 ms meanwhile.
     */
    private fun playExitAnimation(onEnd: () -> Unit) {
        outsideView?.let {
            val alpha = AlphaAnimation(1f, 0f)
            alpha.interpolator = LinearInterpolator()
            alpha.duration = 200L
            it.startAnimation(alpha)
        }
        val animation = AnimationUtils.loadAnimation(context, R.anim.bottom_panel_exit)
        bottomSheet?.startAnimation(animation)
        window?.decorView?.postDelayed({ onEnd() }, animation.duration)
    }

    /**
     * Only a dialog that has already been detached re-sets up animations and the callback; the
     * first attach relies on those installed in ensureInflated.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (restoreOnAttach) {
            bottomSheet?.let { requireBehavior().setupAnimations(it) }
            requireBehavior().setCallback(bottomSheetCallback)
        }
    }

    /**
     * With collapseOnCancel set and the state not yet 4, cancel moves the behavior to state 4
     * instead, and the callback then cancels for real.
     */
    override fun cancel() {
        val behavior = requireBehavior()
        if (collapseOnCancel && behavior.getState() != 4) {
            behavior.setState(4)
        } else {
            super.cancel()
        }
    }

    /**
     * No handler means default back handling; a handler returning true also lets the default run,
     * while false swallows the press.
     */
    override fun onBackPressed() {
        if (onBackPressedHandler == null || onBackPressedHandler?.consumeBackPress() == true) {
            super.onBackPressed()
        }
    }

    // 有新的弹窗压在上面时，将下层弹窗缩小并上移，恢复时反向执行
    private fun animateContentScale(scaleDown: Boolean) {
        if (animationRunning) {
            return
        }

        val bottomSheet = bottomSheet ?: return

        // fillAfter only on scale-down, so the shrunk, raised look holds while another panel
        // covers this one. The pivot is the sheet's horizontal centre at its translationY, e.g.
        // 540 px for a 1080 px sheet, scaled to 0.95 and lifted 8 dp.
        val renderAnimationSet = AnimationSet(true).apply {
            duration = 350L
            interpolator = AnimationUtils.loadInterpolator(context, R.interpolator.bottom_panel_default)
            fillAfter = scaleDown
        }

        if (scaleDown) {
            // Scale down the contentView
            renderAnimationSet.addAnimation(
                ScaleAnimation(
                    1f, 0.95f, 1f, 0.95f,
                    bottomSheet.width / 2f, bottomSheet.translationY
                )
            )
            renderAnimationSet.addAnimation(
                TranslateAnimation(0f, 0f, 0f, -dpToPx(8f).toFloat())
            )
        } else {
            // Restore the contentView to its original scale and position
            renderAnimationSet.addAnimation(
                ScaleAnimation(
                    0.95f, 1f, 0.95f, 1f,
                    bottomSheet.width / 2f, bottomSheet.translationY
                )
            )
            renderAnimationSet.addAnimation(
                TranslateAnimation(0f, 0f, -dpToPx(8f).toFloat(), 0f)
            )
        }

        // Start animations
        bottomSheet.startAnimation(renderAnimationSet)
    }

    /**
     * A coordinator at translation 0 is resting, so it is lifted; any other translation is
     * lowered.
     */
    private fun toggleSlide() {
        if (canSwipeDismiss()) {
            coordinatorLayout?.let {
                if (it.translationY == 0f) slideOut() else slideIn()
            }
        }
    }

    /**
     * Returns if dragging is already disabled, since that marks the lifted state. Otherwise drag
     * is disabled while lifted and the coordinator rises over 350 ms; dragOffset 780 gives
     * translationY -780.
     */
    private fun slideOut() {
        val behavior = behavior
        if (behavior != null && behavior.isDragDisabled()) return
        this.behavior?.setDragDisabled(true)
        coordinatorLayout?.animate()
            ?.setDuration(350L)
            ?.setInterpolator(
                AnimationUtils.loadInterpolator(
                    context,
                    R.interpolator.bottom_panel_lift
                )
            )
            ?.translationY(-dragOffset.toFloat())
    }

    /**
     * A layout id is inflated with the coordinator as parent for its layout params but not
     * attached; when both an id and a view are passed, the view wins. The template is cleared
     * first, so repeated calls replace the content.
     */
    private fun setContentInternal(
        layoutResId: Int,
        contentView: View?,
        params: ViewGroup.LayoutParams?
    ): View {
        ensureInflated()

        // 只传入布局 id 时才从布局文件中创建内容视图
        val contentViewInternal = if (layoutResId != 0 && contentView == null) {
            layoutInflater.inflate(layoutResId, coordinatorLayout, false)
        } else contentView

        templateLayout?.clearContent()

        // When no layout params, just set the contentViewInternal directly
        if (params == null) {
            if (contentViewInternal != null) {
                templateLayout?.setContent(contentViewInternal)
            }
        } else contentViewInternal?.let { templateLayout?.setContent(it, params) }

        val outside = container?.findViewById<View>(R.id.touch_outside)
        outside?.setOnClickListener {
            // An outside tap cancels only if the dialog is cancelable, showing and resolved to
            // close on outside touch.
            if (cancelable && isShowing && resolveCancelOnTouchOutside()) {
                cancel()
            }
        }
        outsideView = outside

        // Content is normally set before show, so a non-empty stack here means this panel opens
        // over another and gets the stacked mask colour.
        outsideView?.setBackgroundResource(
            if (openDialogs.isEmpty()) R.color.bottom_panel_mask else R.color.bottom_panel_mask_stacked
        )
        outsideView?.visibility = if (dragHandleVisible) View.VISIBLE else View.GONE

        // cancelable is read whenever node info is built or an action arrives, so later
        // setCancelable calls are reflected in the dismiss action.
        ViewCompat.setAccessibilityDelegate(
            bottomSheet!!,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    if (cancelable) {
                        info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
                        info.isDismissable = true
                    } else {
                        info.isDismissable = false
                    }
                }

                override fun performAccessibilityAction(
                    host: View,
                    action: Int,
                    args: Bundle?
                ): Boolean {
                    if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                        cancel()
                        return true
                    }
                    return super.performAccessibilityAction(host, action, args)
                }
            }
        )
        // Returning true consumes every touch that reaches the sheet, so the sheet's own touch
        // handling never runs.
        bottomSheet!!.setOnTouchListener { _, _ -> true }

        return container!!
    }

    /**
     * 从弹窗栈中移除、隐藏软键盘，退场动画结束后再真正关闭弹窗
     */
    final override fun dismiss() {
        // Leaving the stack first lets the dialog below start restoring while this one plays its
        // exit animation.
        removeFromStack(this)

        window?.decorView?.let { hideKeyboard(it) }

        // Any exception from the delayed super.dismiss is logged rather than thrown out of the
        // posted callback.
        playExitAnimation {
            try {
                super.dismiss()
            } catch (e: Exception) {
                Log.e("SkyBottomPanelDialog", e.message.toString())
                e.printStackTrace()
            }
        }
    }

    /**
     * Passing null restores the default back behaviour.
     */
    internal fun setOnBackPressedListener(listener: OnBackPressedListener?) {
        onBackPressedHandler = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window fills the screen with translucent system bars and cutout mode value 3 set
        // through the helper; the insets callback is installed only after the window exists.
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            CutoutModeUtils.setLayoutInDisplayCutoutMode(attributes, 3)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        installInsetsCallback()
    }

    override fun onStart() {
        super.onStart()
        // A panel left in state 4 by an earlier collapse is moved to state 3 before it is shown
        // again; the enter animation plays on every start.
        if (behavior?.getState() == 4) {
            behavior?.setState(3)
        }
        playEnterAnimation()
        applyLandscapeLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Covers windows removed without dismiss; after dismiss has already removed the entry this
        // is a no-op.
        removeFromStack(this)
        releaseOnDetach()
    }

    abstract class OnBackPressedListener {
        abstract fun consumeBackPress(): Boolean
    }

    override fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // Enabling outside-tap cancel forces cancelable on; storing the value marks it resolved so
        // the theme attribute is never read afterwards.
        if (canceledOnTouchOutside && !cancelable) {
            setCancelableInternal(true)
        }
        cancelOnTouchOutside = canceledOnTouchOutside
        touchOutsideResolved = true
    }

    final override fun show() {
        super.show()
        // Pushed after super.show, so the stack holds only dialogs that have been shown.
        pushToStack(this)
    }

    /**
     * 横屏时重新设置面板宽度，并限制模板布局的高度
     */
    private fun applyLandscapeLayout() {
        // Landscape only: the coordinator takes a fixed width from a dimension, and height work is
        // posted so the template has been laid out.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            coordinatorLayout?.run {
                val lp = layoutParams
                lp.width = context.resources.getDimension(R.dimen.bottom_panel_landscape_width).toInt()
                layoutParams = lp
            }

            templateLayout?.run {
                post {
                    val maxHeight = context.resources.getDimension(R.dimen.bottom_panel_landscape_max_height).toInt()
                    // Example with a maximum of 800: height 0 (not measured) gives 800, 600 gives
                    // 600, 1000 gives 800; the result sets all three peek heights and the template
                    // height.
                    val finalHeight = if (height == 0) {
                        maxHeight
                    } else {
                        if (height < maxHeight) height else maxHeight
                    }
                    requireBehavior().setPeekHeight(finalHeight)
                    requireBehavior().setHalfExpandedPeekHeight(finalHeight)
                    requireBehavior().setCollapsedPeekHeight(finalHeight)

                    // Bottom padding keeps the navigation bar height only with gesture navigation
                    // and a visible gesture bar; otherwise it is zero.
                    if (!SkyNavBarHelper.isButtonNavigation(context)) {
                        if (SkyNavBarHelper.isGestureBarEnabled(context)) {
                            setPadding(0, 0, 0, SkyNavBarHelper.getNavigationBarHeight(context))
                        } else {
                            setPadding(0, 0, 0, 0)
                        }
                    } else {
                        setPadding(0, 0, 0, 0)
                    }

                    val lp = layoutParams
                    lp.height = finalHeight
                    layoutParams = lp
                }
            }

            templateLayout?.setDragVisibility(false)
        }
    }

}
