/*
 * Shows a looping loading indicator: an animated vector icon, an optional text label placed below
 * or beside it, and an indicator view whose alpha fades in again and again. The init block
 * inflates the layout and reads the XML attributes into fields. initDrawable then sizes and places
 * the views, creates the drawable and, when repeat is on, registers a callback that posts
 * pendingStart again each time the animation ends. startLoading starts the drawable and the fade.
 * Attaching posts a start when autoStart is set, and detaching stops the fade, removes any queued
 * start and drops the drawable, so the next start builds everything again.
 */
package com.solmevia.skydesign.progress

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.resources.DefaultIds
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.RoundCircleAttrs
import app.ui.appbar.DensityUtils

class SkyCircleLoadingProgress(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Runnable that calls startLoading; it is posted on attach and at each animation end, and set
     * to null on detach so no start can be queued afterwards.
     */
    private var pendingStart: Runnable? = null

    private var animatedDrawable: AnimatedVectorDrawableCompat? = null
    private var animationCallback: Animatable2Compat.AnimationCallback? = null
    private var alphaAnimator: ObjectAnimator? = null
    private var autoStart = false
    private var repeat = true
    private var text: String? = null
    private var customDrawableId = 0
    private var textColor = 0
    private var textSize = 0
    private var layoutMode: Int = MODE_TOP
    private var iconSize = 0
    private var textMargin = 0

    private lateinit var imageView: ImageView
    private lateinit var textView: TextView
    private lateinit var indicatorView: View
    private lateinit var contentLayout: ConstraintLayout

    /**
     * These pixel sizes must stay declared above the init block, because getAnimDrawableId runs
     * from init and would otherwise compare against zeros.
     */
    private val sizeSmall = DensityUtils.dpToPx(14f)
    private val sizeMedium = DensityUtils.dpToPx(16f)
    private val sizeLarge = DensityUtils.dpToPx(21f)
    private val sizeXLarge = DensityUtils.dpToPx(24f)

    init {
        val view = inflate(context, LayoutRes.circle_loading_progress, this)
        imageView = view.findViewById(IdRes.ivAnim)!!
        textView = view.findViewById(IdRes.tvText)!!
        indicatorView = view.findViewById(IdRes.view)!!
        contentLayout = view.findViewById(IdRes.content)!!
        readAttributes(attrs, 0)
        initDrawable()
    }

    // A custom drawable wins; otherwise the built-in animation whose size is within 1px of the icon size
    private fun getAnimDrawableId(): Int {
        // Example: if sizeSmall came to 42px, an iconSize from 41 to 43 picks the small animation,
        // while 40 matches no band and falls through to xlarge. An iconSize of 0, left when the
        // attribute is missing, also ends in xlarge unless a band sits within 1px of zero.
        if (customDrawableId != 0) return customDrawableId
        return when {
            iconSize <= sizeSmall + 1 && iconSize >= sizeSmall - 1 -> DefaultIds.loading_small
            iconSize <= sizeMedium + 1 && iconSize >= sizeMedium - 1 -> DefaultIds.loading_medium
            iconSize <= sizeLarge + 1 && iconSize >= sizeLarge - 1 -> DefaultIds.loading_large
            else -> DefaultIds.loading_xlarge
        }
    }

    fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyle: Int? = null) {
        // Defaults when an attribute is absent: autoStart and repeat on, no text, colour and sizes
        // 0, margin 12dp, and the current customDrawableId, so a missing attribute keeps any id
        // already set. A null defStyle becomes 0, and the TypedArray is recycled once all values
        // are read.
        context.obtainStyledAttributes(attrs, RoundCircleAttrs.CircleLoadingProgress, defStyleAttr, defStyle ?: 0).apply {
            autoStart = getBoolean(RoundCircleAttrs.CircleLoadingProgress_autoStart, true)
            repeat = getBoolean(RoundCircleAttrs.CircleLoadingProgress_repeat, true)
            text = getString(RoundCircleAttrs.CircleLoadingProgress_text)
            textColor = getColor(RoundCircleAttrs.CircleLoadingProgress_textColor, 0)
            layoutMode = getInt(RoundCircleAttrs.CircleLoadingProgress_layoutMode, MODE_TOP)
            textSize = getDimension(RoundCircleAttrs.CircleLoadingProgress_textSize, 0f).toInt()
            iconSize = getDimension(RoundCircleAttrs.CircleLoadingProgress_iconSize, 0f).toInt()
            textMargin = getDimension(RoundCircleAttrs.CircleLoadingProgress_textMargin, DensityUtils.dpToPx(12f).toFloat()).toInt()
            customDrawableId = getResourceId(RoundCircleAttrs.CircleLoadingProgress_animDrawable, customDrawableId)
            recycle()
        }
    }

    fun initDrawable() {
        // Each call rebuilds the layout, callback, drawable and pendingStart from the current
        // fields, so it must run after readAttributes.
        layoutViews()
        animationCallback = object : Animatable2Compat.AnimationCallback() {
            // Posts the loading start again while auto start is on
            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
                pendingStart?.let {
                    // Only auto start decides whether the loop goes on; posting sends the restart
                    // through the view's message queue instead of restarting from inside the
                    // callback.
                    if (autoStart) {
                        post(it)
                    }
                }

            }

            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
            }
        }

        // When create returns null, animatedDrawable stays null, and startLoading runs
        // initDrawable again before it starts anything.
        val drawable = AnimatedVectorDrawableCompat.create(context, getAnimDrawableId())
        animatedDrawable = drawable
        imageView.setImageDrawable(drawable)
        pendingStart = Runnable {
            startLoading()
        }
        // With repeat off, no callback is registered, so each start plays the animation once.
        if (repeat) {
            animatedDrawable?.let { animationCallback?.let { it1 -> it.registerAnimationCallback(it1) } }
        }
    }

    fun startAlphaAnimator() {
        // Alpha rises from 0 to 1 in 1000ms with linear timing and repeats forever, jumping back
        // to 0 at each restart.
        alphaAnimator = ObjectAnimator.ofFloat(indicatorView, "alpha", 0f, 1f)
        alphaAnimator?.duration = 1000
        alphaAnimator?.repeatCount = ObjectAnimator.INFINITE
        alphaAnimator?.interpolator = LinearInterpolator()
        alphaAnimator?.start()
    }

    fun startLoading() {
        // Setting autoStart here keeps the end callback reposting, even when the XML turned auto
        // start off.
        autoStart = true
        if (animatedDrawable == null) {
            initDrawable()
        }
        animatedDrawable?.start()
        // The fade is created only once and is not restarted until detaching clears it.
        if (alphaAnimator == null) {
            startAlphaAnimator()
        }
    }

    fun layoutViews() {
        imageView.layoutParams?.let {
            it.width = iconSize
            it.height = iconSize
        }

        // With no text the label is hidden and the stored margin becomes 0, so no gap is left next
        // to the icon.
        if (text == null) {
            textMargin = 0
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
        }

        textView.text = text ?: ""
        // The size is in pixels, since readAttributes stores the output of getDimension.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        textView.setTextColor(textColor)

        // Clear the previous constraints before applying the ones of the current mode
        val textViewLayoutParams = textView.layoutParams as LayoutParams
        textViewLayoutParams.setMargins(0, 0, 0, 0)
        textViewLayoutParams.topToBottom = LayoutParams.UNSET
        textViewLayoutParams.startToEnd = LayoutParams.UNSET
        textViewLayoutParams.startToStart = LayoutParams.UNSET
        textViewLayoutParams.bottomToBottom = LayoutParams.UNSET
        textViewLayoutParams.endToEnd = LayoutParams.UNSET

        (imageView.layoutParams as LayoutParams)?.let { ivLayoutParams ->
            ivLayoutParams.topToTop = LayoutParams.UNSET
            ivLayoutParams.startToStart = LayoutParams.UNSET
            ivLayoutParams.bottomToBottom = LayoutParams.UNSET
            ivLayoutParams.endToEnd = LayoutParams.UNSET
        }
        // Top mode centres the icon across the top and places the text under it, offset by the
        // margin; left mode centres the icon vertically at the start and places the text after it.
        // Any other mode value keeps the constraints cleared above.
        if (layoutMode == MODE_TOP) {
            (imageView.layoutParams as LayoutParams)?.let { ivLayoutParams ->
                ivLayoutParams.topToTop = contentLayout.id
                ivLayoutParams.startToStart = contentLayout.id
                ivLayoutParams.endToEnd = contentLayout.id
            }
            textViewLayoutParams.setMargins(0, textMargin, 0, 0)
            textViewLayoutParams.topToBottom = imageView.id
            textViewLayoutParams.startToStart = contentLayout.id
            textViewLayoutParams.endToEnd = contentLayout.id
        } else if (layoutMode == MODE_LEFT) {
            (imageView.layoutParams as LayoutParams)?.let { ivLayoutParams ->
                ivLayoutParams.topToTop = contentLayout.id
                ivLayoutParams.startToStart = contentLayout.id
                ivLayoutParams.bottomToBottom = contentLayout.id
            }
            textViewLayoutParams.setMargins(textMargin, 0, 0, 0)
            textViewLayoutParams.startToEnd = imageView.id
            textViewLayoutParams.topToTop = contentLayout.id
            textViewLayoutParams.bottomToBottom = contentLayout.id
        }

    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoStart) {
            // Detaching sets pendingStart to null, so it is built again here before the start is
            // posted.
            if (pendingStart == null) {
                pendingStart = Runnable { startLoading() }
            }
            pendingStart?.let { post(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The callback is unregistered and a start still queued is removed before the references are
        // dropped, so a detached view starts no animation.
        animatedDrawable?.let { animationCallback?.let { it1 -> it.unregisterAnimationCallback(it1) } }
        animationCallback = null
        pendingStart?.let { removeCallbacks(it) }
        pendingStart = null
        animatedDrawable?.clearAnimationCallbacks()
        animatedDrawable = null
        // Clearing the fade lets the next startLoading create a new one.
        alphaAnimator?.cancel()
        alphaAnimator = null
    }

    companion object {
        /**
         * The fields are mutable statics visible from Java; layoutMode is compared against these
         * values.
         */
        @JvmField
        var MODE_TOP = 0
        @JvmField
        var MODE_LEFT = 1
    }

    fun setRepeat(repeat: Boolean) {
        this.repeat = repeat
        // Rebuilds the drawable so the callback is registered or left out; the new drawable plays
        // only once startLoading runs.
        initDrawable()
    }
}
