/*
 * Shows a floating card at the top of the screen while a backup or old-phone transfer is running,
 * and lets the user tap or swipe it away. show() inflates the view, starts the entry animation,
 * adds the view to the WindowManager and schedules an automatic hide on a main-thread handler. The
 * touch listener locks each gesture to one axis once it passes touchSlop and drags the view along
 * that axis. On release, a tap opens MainActivity, a long swipe animates the card off screen
 * before removing it, and a short swipe plays the return animation. The touch handlers, the
 * release logic and the slide-out animator all read moveType, so it must keep the locked axis
 * until the slide-out ends.
 */
package com.solmevia.transfer.notification

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.ImageView

import com.solmevia.transfer.App
import com.solmevia.transfer.MainActivity
import com.solmevia.transfer.R
import com.solmevia.transfer.utils.BitmapUtils
import com.solmevia.transfer.utils.Logger2

import app.transfer.BackupStore
import app.transfer.OldPhoneTransferMgr

import kotlin.math.abs

/**
 * Singleton with a private constructor; all of the state below belongs to the one instance that
 * getInstance() returns.
 */
@SuppressLint("ClickableViewAccessibility")
class NoBgWinMgr private constructor() {

    /**
     * Taken from Resources.getSystem() rather than from an activity context, so these are the
     * system display metrics.
     */
    private val screenHeight: Int by lazy { Resources.getSystem().displayMetrics.heightPixels }
    private val screenWidth: Int by lazy { Resources.getSystem().displayMetrics.widthPixels }
    private val density: Float by lazy { Resources.getSystem().displayMetrics.density }
    /**
     * Set by createView() and cleared by hide(); the handlers reach it through safe calls, so they
     * do nothing while it is null.
     */
    private var windowView: View? = null
    private val windowManager: WindowManager by lazy {
        App.INSTANCE.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
    private val layoutParams: LayoutParams by lazy { LayoutParams() }
    private var lastShowTime = 0L

    /**
     * Becomes true only after addView succeeds; hide() clears it once the view is removed.
     */
    private var isShowing = false
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Measured in raw pixels, not dp; a drag must exceed it before the gesture locks to an axis.
     */
    private val touchSlop = 10

    /**
     * Axis of the current gesture. Each DOWN resets it, handleHorizontal or handleVertical locks
     * it, and the release and animation code read it later.
     */
    private var moveType = MOVE_TYPE_UNKNOW

    private val handler: Handler
    private val hideRunnable: Runnable
    private val hideDelay: Long

    init {
        layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY
        // The overlay never takes key focus, and touches outside its bounds go through to the
        // windows below it.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL or
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or LayoutParams.FLAG_HARDWARE_ACCELERATED
        // Leaves 16 dp on each side; for example, at density 3 on a 1080 px screen, dpToPx(32f) is
        // 96, so the width is 984.
        layoutParams.width = screenWidth - dpToPx(32f)
        layoutParams.height = LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        layoutParams.x = 0
        // A negative offset from the top gravity pulls the card up by 26 dp, for example -52 px at
        // density 2.
        layoutParams.y = -dpToPx(26f)

        layoutParams.format = PixelFormat.RGBA_8888

        // Uses the main looper so the auto-hide runs on the UI thread that owns the window.
        handler = Handler(Looper.getMainLooper())
        hideRunnable = Runnable { hideFromRunnable() }
        hideDelay = 6000L
    }

    companion object {
        private const val MOVE_TYPE_X = 0
        private const val MOVE_TYPE_Y = 1
        private const val MOVE_TYPE_UNKNOW = -1

        fun getInstance() = InstanceHolder.instance
    }

    /**
     * The holder is initialized on first access through getInstance(), which creates the single
     * instance lazily.
     */
    private object InstanceHolder {
        val instance = NoBgWinMgr()
    }

    private fun hideFromRunnable() {
        Logger2.log("NoBgWinMgr","hidden Runnable")
        hide()
    }

    /**
     * Returns true for every event, so this view keeps receiving the MOVE and UP events that
     * follow its DOWN.
     */
    private fun onWindowTouch(v: View, event: MotionEvent): Boolean {
        Logger2.log("NoBgWinMgr","OnTouch Listener ${event.action}, x=${event.x}, y=${event.y}")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                moveType = MOVE_TYPE_UNKNOW
            }

            MotionEvent.ACTION_MOVE -> {
                val xmove = event.x
                val ymove = event.y
                // Axis distances are measured from the DOWN point, while the drag itself applies
                // only the step since lastX or lastY.
                val absX = abs(xmove - downX)
                val absY = abs(ymove - downY)
                // Once an axis locks, it stays locked for the rest of the gesture. Before that,
                // the larger displacement wins, but only past touchSlop: dx=15, dy=4 locks X,
                // while dx=6, dy=3 stays unknown.
                if (moveType == MOVE_TYPE_X ||
                    (moveType == MOVE_TYPE_UNKNOW && absX > absY && absX > touchSlop)) {
                    handleHorizontal(xmove)
                } else if (moveType == MOVE_TYPE_Y ||
                    (moveType == MOVE_TYPE_UNKNOW && absX < absY && absY > touchSlop)) {
                    handleVertical(ymove)
                } else {
                    Logger2.log("NoBgWinMgr","handle OnTouch MOVE_TYPE_UNKNOW")
                    // Reached only before an axis locks, so the gesture still counts as a tap
                    // on UP.
                    moveType = MOVE_TYPE_UNKNOW
                }
            }

            MotionEvent.ACTION_UP -> {
                handleUpEvent()
            }
        }

        return true
    }

    /**
     * An unlocked gesture counts as a tap. Otherwise the drag along the locked axis is compared
     * with two fifths of the screen width or of the view height.
     */
    private fun handleUpEvent() {
        var isMoveHelf = false
        when (moveType) {
            MOVE_TYPE_X -> {
                val move = abs(lastX - downX)
                // The integer division runs first: for a width of 1080, 1080 / 5 * 2 = 432, so
                // more than 432 px of horizontal drag slides the card away.
                isMoveHelf = move > screenWidth / 5 * 2
            }

            MOVE_TYPE_Y -> {
                val move = abs(lastY - downY)
                // For a view height of 300 the threshold is 120 px. Only upward moves update
                // lastY, so only upward travel counts toward it.
                isMoveHelf = move > ((windowView?.height ?: 0) / 5 * 2)
            }

            else -> {
                gotoTransfer()
                return
            }
        }
        Logger2.log("NoBgWinMgr","handleUpEvent isMoveHelf=$isMoveHelf")
        if (isMoveHelf) {
            animateSlideOut()
        } else {
            animateReback()
        }
    }

    /**
     * Writes translation on the locked axis. View x and y already include translation, which is
     * why the slide-out starts from them.
     */
    private fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        when (moveType) {
            MOVE_TYPE_X -> {
                windowView?.translationX = value
            }

            MOVE_TYPE_Y -> {
                windowView?.translationY = value
            }
        }
    }

    private fun dpToPx(dpValue: Float) = (dpValue * density + 0.5f).toInt()

    /**
     * NEW_TASK is needed because the activity is started from the application context, not from an
     * activity.
     */
    private fun gotoTransfer() {
        Logger2.log("NoBgWinMgr","gotoTransfer")
        val intent = Intent(App.INSTANCE, MainActivity::class.java).apply {
            putExtra("postion", "alarm")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        App.INSTANCE.startActivity(intent)
    }

    /**
     * Moves the view by the step since the previous MOVE, truncated to whole pixels, then records
     * the position and locks the gesture to X.
     */
    private fun handleHorizontal(curX: Float) {
        Logger2.log("NoBgWinMgr","handleHorizontal, curx -> ${this.windowView?.x}")
        this.windowView?.apply {
            x += (curX - lastX).toInt()
        }
        lastX = curX
        moveType = MOVE_TYPE_X
    }

    private fun handleVertical(curY: Float) {
        // A move below the DOWN point returns before lastY or moveType change, so a purely
        // downward gesture never locks to Y.
        if (curY - downY > 0) {
            Logger2.log("NoBgWinMgr","handleVertical but slip down")
            return
        }
        Logger2.log("NoBgWinMgr","handleVertical, cury -> $curY")
        this.windowView?.apply {
            y += (curY - lastY).toInt()
        }
        lastY = curY
        moveType = MOVE_TYPE_Y
    }

    /**
     * Does nothing unless the view is attached, so a second call from the timer or from the
     * slide-out end has no further effect.
     */
    private fun hide() {
        if (this.windowView?.parent != null) {
            windowManager.removeView(this.windowView)
            windowView = null
            isShowing = false
        }
    }

    /**
     * Builds a fresh view on each show(), inflated with a null root, then wires the touch listener
     * and sets the app's own icon.
     */
    private fun createView() {
        val inflater = LayoutInflater.from(App.INSTANCE)
        windowView = inflater.inflate(R.layout.layout_window_no_bg_alert, null)
        windowView?.x = 0f
        windowView?.y = 0f


        windowView?.setOnTouchListener { v, event -> onWindowTouch(v, event) }

        val windowIcon = windowView?.findViewById<ImageView>(R.id.icon_logo)
        val bitmap = BitmapUtils.getAppIcon(App.INSTANCE, App.INSTANCE.packageName)
        windowIcon?.setImageDrawable(bitmap)
        Logger2.log("NoBgWinMgr","set OnTouch Listener complete")
    }

    /**
     * Animates from the current position to fully off screen, either a full screen width in the
     * drag direction or upward by the view's height. When it ends, hide() removes the view.
     */
    private fun animateSlideOut() {
        val start = when (moveType) {
            MOVE_TYPE_X -> this.windowView?.x ?: 0f
            MOVE_TYPE_Y -> this.windowView?.y ?: 0f
            else -> return
        }
        val end = when (moveType) {
            MOVE_TYPE_X -> if (lastX - downX > 0) screenWidth.toFloat() else -screenWidth.toFloat()
            MOVE_TYPE_Y -> -(this.windowView?.height?.toFloat() ?: 0f)
            else -> return
        }
        val animator = ValueAnimator.ofFloat(start, end)
        animator.addUpdateListener { animation -> onAnimationUpdate(animation) }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                /* no-op */
            }

            override fun onAnimationEnd(animation: Animator) {
                Logger2.log("NoBgWinMgr","outAni end, hidden")
                hide()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    private fun animateReback() {
        val animator =
            AnimatorInflater.loadAnimator(App.INSTANCE, R.animator.alert_reback_anim)
        animator.setTarget(windowView)
        animator.start()
    }

    private fun animateIn() {
        val animator = AnimatorInflater.loadAnimator(App.INSTANCE, R.animator.alert_in_anim)
        animator.setTarget(windowView)
        animator.start()
    }

    fun show() {
        // The non-short-circuit or evaluates both checks, and the card appears only while either
        // transfer is active.
        val isBackupRunning = BackupStore.isRunning() or OldPhoneTransferMgr.isTransferring
        if (!isBackupRunning) {
            Logger2.log("NoBgWinMgr","transfer not Working, no show")
            return
        }
        val newTransferLog = if (BackupStore.isRunning()) "New transfering" else ""
        Logger2.log("NoBgWinMgr",
            if (OldPhoneTransferMgr.isTransferring) "Old transfering" else newTransferLog)
        // Removes an already visible card first, so each call rebuilds the view and restarts the
        // entry animation and the hide timer.
        if (isShowing) {
            if (this.windowView?.parent != null) {
                windowManager.removeView(this.windowView)
            }
            isShowing = false
        }
        if (!isShowing) {
            try {
                createView()
                lastShowTime = System.currentTimeMillis()
                animateIn()
                // If createView or addView throws, the catch leaves isShowing false and schedules
                // no hide.
                windowManager.addView(this.windowView, layoutParams)
                this.windowView?.isFocusableInTouchMode = true
                this.windowView?.requestFocus()
                isShowing = true

                // Clearing any pending hide first means only the timer from the latest show fires,
                // 6000 ms after it.
                handler.removeCallbacks(hideRunnable)
                handler.postDelayed(hideRunnable, hideDelay)
            } catch (e: Exception) {
                // Ignore exception
            }
        }
    }
}
