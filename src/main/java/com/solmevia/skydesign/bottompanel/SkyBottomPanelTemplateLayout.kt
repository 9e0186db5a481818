package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.resources.DefaultIds
import app.resources.IdRes
import app.resources.LayoutRes
import com.solmevia.skydesign.textbutton.SkyTextButton
import com.solmevia.skydesign.titlebar.SkyTitleBar

/**
 * {@link SkyBottomPanelTemplateLayout} is the template layout of {@link SkyBottomPanel}
 */
class SkyBottomPanelTemplateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Title bar of {@link SkyBottomPanel} area
     */
    internal var titleBar: SkyTitleBar? = null

    /**
     * Drag handle of {@link SkyBottomPanel}
     */
    var dragHandle: ImageView? = null

    /**
     * Content container of {@link SkyBottomPanel}
     */
    var contentContainer: FrameLayout? = null

    /**
     * Bottom button bar of {@link SkyBottomPanel}
     */
    var horizontalButtonBar: LinearLayout? = null

    /**
     * Bottom button negative of {@link horizontalButtonBar}
     */
    var horizontalNegativeButton: SkyTextButton? = null

    /**
     * Bottom button positive of {@link horizontalButtonBar}
     */
    var horizontalPositiveButton: SkyTextButton? = null

    /**
     * Bottom button bar of {@link SkyBottomPanel}, vertical orientation
     */
    var verticalButtonBar: LinearLayout? = null

    /**
     * Bottom button negative of {@link verticalButtonBar}
     */
    var verticalNegativeButton: SkyTextButton? = null

    /**
     * Bottom button positive of {@link verticalButtonBar}
     */
    var verticalPositiveButton: SkyTextButton? = null

    /**
     * Neutral button of {@link verticalButtonBar}
     */
    var verticalNeutralButton: SkyTextButton? = null

    /**
     * Common button of {@link verticalButtonBar}
     */
    var verticalCommonButton: SkyTextButton? = null

    private var rootView: View? = null

    init {
        // Inflation runs during construction, so every view field is set before any setter can be
        // called; a field stays null if its id is missing or the view has another type.
        bindViews()
    }

    /**
     * Set drag handle visibility
     */
    fun setDragVisibility(visibility: Boolean) {
        // A hidden handle uses GONE rather than INVISIBLE, so it takes no space in the layout.
        if (visibility)
            this.dragHandle?.visibility = View.VISIBLE
        else
            this.dragHandle?.visibility = View.GONE
    }

    /**
     * Set bottom panel title name of text
     */
    fun setTitleName(id: Int) {
        // The title bar is made visible first, so setting a title always shows it.
        this.titleBar?.visibility = View.VISIBLE
        this.titleBar?.setTitleText(id)
    }

    /**
     * Set bottom panel title name of String
     */
    fun setTitleName(text: String) {
        this.titleBar?.visibility = View.VISIBLE
        this.titleBar?.setTitleText(text)
    }

    /**
     * Add View to the bottom panel container
     */
    fun setContent(view: View) {
        // Clearing first keeps at most one content view in the container; calling again replaces
        // the previous view.
        this.contentContainer?.removeAllViews()
        this.contentContainer?.addView(view)
    }

    /**
     * Add View to the bottom panel container
     */
    fun setContent(child: View, params: ViewGroup.LayoutParams) {
        // Same replacement rule as the single-argument overload, with the caller's layout params
        // applied to the child.
        this.contentContainer?.removeAllViews()
        this.contentContainer?.addView(child, params)
    }

    /**
     * Find the view of bottom panel template layout
     */
    fun bindViews() {
        // Passing this as the root attaches the inflated template to this layout, and the returned
        // view is this layout, so the lookups below search the template's children.
        this.rootView = LayoutInflater.from(context).inflate(LayoutRes.bottomPanelTemplate, this)
        this.contentContainer = this.rootView?.findViewById(IdRes.contentContainer)
        // The safe casts leave a field null instead of throwing when the found view is not the
        // expected type.
        this.dragHandle = this.rootView?.findViewById<View>(IdRes.dragHandle) as? ImageView
        // The title bar is looked up separately through bindTitleBar, which can also be called
        // with another view to rebind it.
        bindTitleBar(this.rootView)
        this.contentContainer = this.rootView?.findViewById<View>(IdRes.contentContainer) as? FrameLayout
        this.horizontalNegativeButton = this.rootView?.findViewById<View>(IdRes.horizontalNegativeButton) as? SkyTextButton
        this.horizontalPositiveButton = this.rootView?.findViewById<View>(IdRes.horizontalPositiveButton) as? SkyTextButton
        this.verticalNegativeButton = this.rootView?.findViewById<View>(IdRes.verticalNegativeButton) as? SkyTextButton
        this.verticalPositiveButton = this.rootView?.findViewById<View>(IdRes.verticalPositiveButton) as? SkyTextButton
        this.verticalNeutralButton = this.rootView?.findViewById<View>(IdRes.verticalNeutralButton) as? SkyTextButton
        this.verticalCommonButton = this.rootView?.findViewById<View>(IdRes.verticalCommonButton) as? SkyTextButton
        this.horizontalButtonBar = this.rootView?.findViewById<View>(IdRes.horizontalButtonBar) as? LinearLayout
        this.verticalButtonBar = this.rootView?.findViewById<View>(IdRes.verticalButtonBar) as? LinearLayout
        // The drag handle is shown by default; setDragVisibility(false) hides it afterwards.
        this.dragHandle?.visibility = View.VISIBLE
    }

    /**
     * Find the title bar of bottom panel template layout
     */
    fun bindTitleBar(view: View?) {
        // Null view or a non-SkyTitleBar match leaves titleBar null, and every title setter then
        // does nothing.
        this.titleBar = view?.findViewById<View>(IdRes.titleBar) as? SkyTitleBar
    }

    /**
     * Clear view from the content container
     */
    fun clearContent() {
        this.contentContainer?.removeAllViews()
    }

    /**
     * Set the drawable of SkyTitleBar positive button
     */
    fun setTitlePositiveIconBtn(drawable: Int?) {
        // Passes no listener, so this sets only the icon.
        setTitlePositiveAction(drawable)
    }

    /**
     * Set the drawable of SkyTitleBar positive button
     */
    fun setTitlePositiveAction(
        drawable: Int? = null,
        onClickListener: View.OnClickListener? = null
    ) {
        this.titleBar?.apply {
            this.visibility = View.VISIBLE
            // A null drawable falls back to the default positive action icon, so the button is
            // never left without an icon.
            this.setPositiveActionButton(drawable ?: DefaultIds.positiveActionIcon, onClickListener)
            // The title bar and its positive button are both forced visible, so a hidden title bar
            // shows again.
            this.mPositiveActionButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Set the name color of SkyTitleBar
     */
    fun setTitleNameColor(color: Int) {
        this.titleBar?.mTitleTextView?.setTextColor(color)
    }

    /**
     * Set the positive button text color of SkyTitleBar
     */
    fun setTitlePositiveTextColor(color: Int) {
        this.titleBar?.let {
            // Only the text view of the positive action is recoloured; an icon-only action is
            // unaffected.
            it.mPositiveActionTextView?.setTextColor(color)
        }
    }

    /**
     * Set the negative button text color of SkyTitleBar
     */
    fun setTitleNegativeTextColor(color: Int) {
        titleBar?.let {
            // The negative action maps to the title bar's navigation action text view.
            it.mNavigationActionTextView?.setTextColor(color)
        }
    }

    /**
     * Set the horizontal button text color of SkyBottomPanel
     */
    fun setBottomBtnTextColor(color: Int) {
        // The colour is applied to both horizontal and vertical button sets, whichever bar is
        // shown.
        this.horizontalNegativeButton?.setTextColor(color)
        this.horizontalPositiveButton?.setTextColor(color)
        this.verticalNegativeButton?.setTextColor(color)
        this.verticalPositiveButton?.setTextColor(color)
        this.verticalNeutralButton?.setTextColor(color)
        this.verticalCommonButton?.setTextColor(color)
    }

    /**
     * Set the horizontal button background of SkyBottomPanel
     */
    fun setBottomBtnBackgroundColor(color: Int) {
        // Applies to all six buttons in both bars.
        this.horizontalNegativeButton?.setBackgroundColor(color)
        this.horizontalPositiveButton?.setBackgroundColor(color)
        this.verticalNegativeButton?.setBackgroundColor(color)
        this.verticalPositiveButton?.setBackgroundColor(color)
        this.verticalNeutralButton?.setBackgroundColor(color)
        this.verticalCommonButton?.setBackgroundColor(color)
    }

    /**
     * Set the horizontal button type of SkyBottomPanel
     */
    fun setBottomHNegativeButtonType(type: Int) {
        // Each button type setter affects a single button only, so the other buttons keep their
        // own type.
        this.horizontalNegativeButton?.setButtonType(type)
    }

    /**
     * Set the horizontal button type of SkyBottomPanel
     */
    fun setBottomHPositiveButtonType(type: Int) {
        this.horizontalPositiveButton?.setButtonType(type)
    }

    /**
     * Set the vertical button type of SkyBottomPanel
     */
    fun setBottomVerticalCommonButtonType(type: Int) {
        this.verticalCommonButton?.setButtonType(type)
    }

    /**
     * Set the vertical button type of SkyBottomPanel
     */
    fun setBottomVerticalNegativeButtonType(type: Int) {
        this.verticalNegativeButton?.setButtonType(type)
    }

    /**
     * Set the vertical button type of SkyBottomPanel
     */
    fun setBottomVerticalNeutralButtonType(type: Int) {
        this.verticalNeutralButton?.setButtonType(type)
    }

    /**
     * Set the vertical button type of SkyBottomPanel
     */
    fun setBottomVerticalPositiveButtonType(type: Int) {
        this.verticalPositiveButton?.setButtonType(type)
    }
}
