/*
 * Builds a title bar by inflating a fixed layout into this FrameLayout, keeping references to its
 * title, subtitle and button views, and adding a bottom divider on top. Construction first reads
 * the styled attributes into color, centering and size fields, and initViews then applies them to
 * the found views, so these two steps must run in that order. Later setters resolve color resource
 * ids and change text, clickability and text style through the same references. mInitY and
 * defaultOverScrollListener let an outside over-scroll source push the bar down from a stored
 * baseline.
 */
package com.solmevia.skydesign.titlebar

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import overscroll.OverScrollListener
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.RoundCircleAttrs
import app.resources.SkyThemes

/**
 * 标题栏控件，包含标题、副标题、导航按钮、操作按钮和底部分割线
 */
open class SkyTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = SkyThemes.titleBarStyle
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
    }

    /**
     * initViews fills each reference with findViewById, and it stays null if the inflated layout
     * has no view with that id; every setter uses safe calls, so a missing view makes that call do
     * nothing.
     */
    var mTitleTextView: TextView? = null
    var mTitleImageContainer: FrameLayout? = null
    var mTitleImageView: ImageView? = null
    var mSubTitleTextView: TextView? = null
    var mTitleContainer: LinearLayout? = null
    var mNavigationButton: FrameLayout? = null
    var mNavigationButtonImg: ImageView? = null

    var mNavigationExtendButton: FrameLayout? = null
    var mNavigationExtendButtonImg: ImageView? = null

    var mPositiveButton: FrameLayout? = null
    var mPositiveButtonImg: ImageView? = null

    var mPositiveExtendButton: FrameLayout? = null
    var mPositiveExtendButtonImg: ImageView? = null


    var mNavigationActionButton: FrameLayout? = null
    var mNavigationActionButtonImg: ImageView? = null
    var mPositiveActionButton: FrameLayout? = null
    var mPositiveActionButtonImg: ImageView? = null

    var mNavigationActionTextView: TextView? = null
    var mPositiveActionTextView: TextView? = null

    /**
     * Divider created in code rather than inflated; it is public, so callers decide when to show
     * it.
     */
    var mBottomLine: View? = null

    //强制居中
    private var centerTitle = false

    /**
     * Recorded by setTitleBig; the text appearance set there is what changes the look.
     */
    private var titleBig = false
    private var titleColor = 0
    private var subTitleColor = 0
    /**
     * One color shared by both action text views.
     */
    private var editTextColor = 0

    /**
     * Pixel sizes from the attributes, where 0 means not set.
     */
    private var titleWidth = 0
    private var titleHeight = 0

    /**
     * Baseline for defaultOverScrollListener, which sets translationY relative to it.
     */
    var mInitY = 0f

    private val dependentViews: ArrayList<View> = ArrayList()
    private val attachedViews: ArrayList<View> = ArrayList()

    /**
     * Pushes the bar down by the offset only while it is at full vertical scale, the offset is not
     * negative and the bar is not above the baseline. With mInitY 0 and offset 24, translationY
     * becomes 24, and an offset of 0 brings it back to 0. A bar shrunk to scaleY 0.5625 by
     * SkyTitleBarHeader's collapsed state ignores every offset.
     */
    val defaultOverScrollListener: OverScrollListener? = object : OverScrollListener {
        override fun onOverScroll(offset: Int) {
            if (scaleY >= 1 && offset >= 0 && y >= mInitY) {
                translationY = mInitY + offset
            }
        }
    }


    init {
        // Attributes are read before the views are built because initViews applies the color,
        // centering and size fields. initViews calls the open enableCenterTitle and
        // updateTitleSize, so a subclass override of either runs before that subclass's own
        // properties are initialized.
        @Suppress("LeakingThis")
        initAttributes(attrs)
        initViews()
    }

    /**
     * Takes a string resource id; the CharSequence overloads take literal text.
     */
    open fun setSubTitleText(stringId: Int) {
        mSubTitleTextView?.setText(stringId)
    }

    open fun setTitleText(stringId: Int) {
        mTitleTextView?.setText(stringId)
    }

    open fun setSubTitleText(title: CharSequence) {
        mSubTitleTextView?.setText(title)
    }

    open fun setTitleText(title: CharSequence) {
        mTitleTextView?.setText(title)
    }

    /**
     * Resources.getColor is called without a theme, so the defaults come straight from the color
     * resources. The TypedArray is recycled at the end and must not be read after that.
     */
    @SuppressLint("ResourceType")
    fun initAttributes(attrs: AttributeSet?) {
        // Without attrs the colors take the resource defaults, and centerTitle, titleWidth and
        // titleHeight stay at false, 0 and 0.
        if (attrs == null) {
            titleColor = context.resources.getColor(ColorIds.titleDefaultColor)
            subTitleColor = context.resources.getColor(ColorIds.subTitleDefaultColor)
            editTextColor = context.resources.getColor(ColorIds.editTextDefaultColor)
            return
        }
        val ta = context.obtainStyledAttributes(attrs, RoundCircleAttrs.SkyTitleBar)
        centerTitle = ta.getBoolean(RoundCircleAttrs.SkyTitleBarCenterTitle,false)
        titleColor = ta.getColor(
            RoundCircleAttrs.SkyTitleBarTitleColor,
            context.resources.getColor(ColorIds.titleDefaultColor)
        )
        subTitleColor = ta.getColor(
            RoundCircleAttrs.SkyTitleBarSubTitleColor,
            context.resources.getColor(ColorIds.subTitleDefaultColor)
        )
        editTextColor = ta.getColor(
            RoundCircleAttrs.SkyTitleBarEditTextColor,
            context.resources.getColor(ColorIds.editTextDefaultColor)
        )
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        titleWidth = ta.getDimensionPixelOffset(RoundCircleAttrs.SkyTitleBarTitleWidth, 0)
        titleHeight = ta.getDimensionPixelOffset(RoundCircleAttrs.SkyTitleBarTitleHeight, 0)

        ta.recycle()
    }

    fun initViews() {
        // With attachToRoot true, inflate adds the layout's views under this bar and returns the
        // bar itself, so each lookup below searches the bar's own subtree.
        val titleBar = LayoutInflater.from(context).inflate(LayoutRes.skyTitleBar, this, true)

        mTitleTextView = titleBar?.findViewById(IdRes.titleView)
        mTitleImageContainer = titleBar?.findViewById(IdRes.titleImageContainer)
        mTitleImageView = titleBar?.findViewById(IdRes.titleImageView)
        mSubTitleTextView = titleBar?.findViewById(IdRes.subTitleView)
        mTitleContainer = titleBar?.findViewById(IdRes.titleContainer)
        mNavigationButton = titleBar?.findViewById(IdRes.navigationButton)
        mNavigationButtonImg = titleBar?.findViewById(IdRes.navigationButtonImg)
        mNavigationExtendButton = titleBar?.findViewById(IdRes.navigationExtendButton)
        mNavigationExtendButtonImg = titleBar?.findViewById(IdRes.navigationExtendButtonImg)
        mPositiveButton = titleBar?.findViewById(IdRes.positiveButton)
        mPositiveButtonImg = titleBar?.findViewById(IdRes.positiveButtonImg)
        mPositiveExtendButton = titleBar?.findViewById(IdRes.positiveExtendButton)
        mPositiveExtendButtonImg = titleBar?.findViewById(IdRes.positiveExtendButtonImg)
        mNavigationActionButton = titleBar?.findViewById(IdRes.navigationActionButton)
        mNavigationActionButtonImg = titleBar?.findViewById(IdRes.navigationActionButtonImg)
        mPositiveActionButton = titleBar?.findViewById(IdRes.positiveActionButton)
        mPositiveActionButtonImg = titleBar?.findViewById(IdRes.positiveActionButtonImg)
        mNavigationActionTextView = titleBar?.findViewById(IdRes.navigationActionTextView)
        mPositiveActionTextView = titleBar?.findViewById(IdRes.positiveActionTextView)

        //init all attrs
        mTitleTextView?.setTextColor(titleColor)
        mSubTitleTextView?.setTextColor(subTitleColor)
        mNavigationActionTextView?.setTextColor(editTextColor)
        mPositiveActionTextView?.setTextColor(editTextColor)

        if (centerTitle) {
            enableCenterTitle()
        }

        // With the default sizes of 0 this leaves the title's inflated layout params as they are.
        updateTitleSize(titleWidth, titleHeight)

        //init bottomLine
        mBottomLine = View(context)
        mBottomLine?.setBackgroundColor(context.resources.getColor(ColorIds.bottomLineColor))
        // Inside a FrameLayout subclass, LayoutParams means FrameLayout.LayoutParams, which
        // supports gravity; BOTTOM pins the full-width line to the bar's lower edge.
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(DimenIds.bottomLineHeight)
        )
        lp.gravity = Gravity.BOTTOM
        // Added after inflation, so the line is the last child and draws above the inflated
        // content.
        addView(mBottomLine, lp)
        mBottomLine?.visibility = GONE
    }

    /**
     * A null drawable or listener leaves the current one in place, so passing null cannot clear
     * either.
     */
    open fun setPositiveActionButton(@DrawableRes drawableId: Int?, listener: OnClickListener?) {
        drawableId?.let { mPositiveActionButtonImg?.setImageResource(it) }
        listener?.let { mPositiveActionButton?.setOnClickListener(it) }
    }

    /**
     * Replaces the title container's layout params outright: width wraps content, height is the
     * titleBarHeight dimension, and the container is centered in its parent. Margins or rules it
     * had before are lost.
     */
    open fun enableCenterTitle() {
        centerTitle = true
        val rlParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            context.resources.getDimensionPixelSize(DimenIds.titleBarHeight)
        )
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        mTitleContainer?.layoutParams = rlParams
        requestLayout()
    }

    open fun updateTitleSize(titleWidth: Int, titleHeight: Int) {
        // Both sizes must be non-zero, so (200, 0) changes nothing. MATCH_PARENT and WRAP_CONTENT
        // are negative, so they pass this test too.
        val resetWidthHeight = titleWidth != 0 && titleHeight != 0
        if (resetWidthHeight) {
            val layoutParams = mTitleTextView?.layoutParams
            // The values written are the arguments passed in.
            layoutParams?.width = titleWidth
            layoutParams?.height = titleHeight
            // Assigning the params back is what makes the view request a new layout.
            mTitleTextView?.layoutParams = layoutParams
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right,bottom)
    }

    /**
     * Takes a color resource id, resolved at call time.
     */
    open fun setEditTextViewColor(@ColorRes colorId: Int) {
        editTextColor = context.resources.getColor(colorId)
        mNavigationActionTextView?.setTextColor(editTextColor)
        mPositiveActionTextView?.setTextColor(editTextColor)
    }

    fun setInitY(initY: Float) {
        this.mInitY = initY
    }

    /**
     * Only the click flag and the image's alpha change; the listener stays.
     * View.setOnClickListener makes a view clickable, so calling setPositiveActionButton later
     * with a listener turns clicks back on while the image stays at 0.2 alpha.
     */
    open fun setPositiveActionButtonClickable(clickable: Boolean) {
        mPositiveActionButton?.isClickable = clickable
        if (clickable) {
            mPositiveActionButtonImg?.alpha = 1.0f
        } else {
            //不可点击时百分之80透明
            mPositiveActionButtonImg?.alpha = 0.2f
        }
    }

    open fun setSubTitleColor(@ColorRes colorId: Int) {
        subTitleColor = context.resources.getColor(colorId)
        mSubTitleTextView?.setTextColor(subTitleColor)
    }

    /**
     * setTextAppearance with only a style id needs API 23. If these styles set a text color, it
     * replaces the one from setTitleColor, so call setTitleColor after this.
     */
    open fun setTitleBig(bigTitle: Boolean) {
        this.titleBig = bigTitle
        if (titleBig) {
            mTitleTextView?.setTextAppearance(SkyThemes.titleBigStyle)
        } else {
            mTitleTextView?.setTextAppearance(SkyThemes.titleNormalStyle)
        }
    }

    open fun setTitleColor(@ColorRes colorId: Int) {
        titleColor = context.resources.getColor(colorId)
        mTitleTextView?.setTextColor(titleColor)
    }

    open fun setTitleEllipsize(where: TextUtils.TruncateAt) {
        mTitleTextView?.ellipsize = where
    }

    /**
     * The maximum width is in pixels.
     */
    open fun setTitleMaxWidth(maxWidth: Int) {
        mTitleTextView?.maxWidth = maxWidth
    }

}
