/*
 * Extends the AppCompat AlertDialog.Builder so that each dialog it builds gets this design's
 * layout, window placement and padding. The constructor wraps the context in the given theme and
 * reads a max width, a default layout resource and an extra-top-padding flag from styled
 * attributes. Setter overrides record whether a title, message or custom layout was supplied
 * before delegating, so they must be called before showing. create() adds the default layout,
 * cancel defaults and window style and keeps the dialog; showWithView() then uses the recorded
 * flags on the shown window's views to reveal content, move the list, and set message gravity,
 * padding and max width.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ListAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.resources.ColorAttrIds
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.IdRes
import app.resources.RoundCircleAttrs
import app.resources.SkyThemes

open class SkyAlertDialogBuilder : AlertDialog.Builder {
    /**
     * Pixel cap from the alertDialogMaxWidth attribute; 0 or less means applyMaxWidth leaves the
     * width alone.
     */
    private var maxWidth: Int = 0

    private var hasAdapter: Boolean = false
    private var hasMessage: Boolean = false
    private var hasCustomLayout: Boolean = false
    private var hideButtons: Boolean = false

    private var fullScreen: Boolean = false

    /**
     * Null means never set; create() then falls back to false here and to true for cancelable, and
     * withCancelable stores cancelable only for create() to apply.
     */
    private var canceledOnTouchOutside: Boolean? = null
    private var cancelable: Boolean? = null

    private var hasTitle: Boolean = false
    private var extraTopPadding: Boolean = false

    private var windowType: Int? = null

    /**
     * Set by create(); showWithView dereferences it with non-null assertions after showing, so it
     * must be filled by then.
     */
    private var dialog: AlertDialog? = null

    /**
     * Layout resource from alertDialogLayout; applyDefaultLayout uses it when no custom layout was
     * given, and 0 means none.
     */
    private var layoutResId: Int = 0
    private var customView: View? = null
    private var compactPadding: Boolean = false
    /**
     * The custom content container found by showContentViews; it stays null without a custom
     * layout, which skips the padding step in showWithView.
     */
    private var contentView: ViewGroup? = null

    constructor(context: Context, themeResId: Int) : super(ContextThemeWrapper(context, themeResId)) {
        readStyledAttributes()
    }

    constructor(context: Context) : this(context, SkyThemes.dialogTheme)

    companion object {
        private val defStyleAttr: Int = ColorAttrIds.colorAttrFirst
        private val defStyleRes: Int = SkyThemes.defaultDialogStyle

        // Needs the TextView's layout, so showWithView posts it to run after layout; with a
        // message but a null layout the gravity is left unchanged. Example: a two-line message
        // becomes START aligned, a one-line message stays centered.
        fun applyMessageGravity(builder: SkyAlertDialogBuilder, textView: TextView) {
            // set the center gravity if there is no message.
            with(builder) {
                if (!hasMessage) {
                    textView.gravity = Gravity.CENTER
                } else {
                    // set the start gravity if the TextView has more than one line,
                    // and set the center gravity otherwise.
                    with(textView.layout?.lineCount) {
                        this?.let {
                            textView.gravity = if (it > 1) Gravity.START else Gravity.CENTER
                        }
                    }
                }
            }
        }
    }

    fun withLayoutRes(layoutRes: Int): SkyAlertDialogBuilder {
        hasCustomLayout = true
        super.setView(layoutRes)
        return this
    }

    fun showWithView(view: View?): AlertDialog {
        customView = view
        val alertDialog = windowType?.let {
            super.create().apply {
                this@SkyAlertDialogBuilder.dialog = this
                window?.let { window ->
                    window.setType(it)
                    window.setGravity(Gravity.BOTTOM)
                }
                show()
            }
        } ?: super.show()

        // With no window type, super.show() calls the overridden create(), which stores dialog, so
        // the assertion holds; everything below works on the already shown window.
        showContentViews(dialog!!.window)
        attachScrollableContent(dialog!!.window)

        // The standard message TextView; when the dialog has none, the block below is skipped.
        val message =
            alertDialog.findViewById<View>(android.R.id.message)?.takeIf { it is TextView } as? TextView
        message?.run {
            post {
                applyMessageGravity(this@SkyAlertDialogBuilder, this)
            }
            // Makes links inside the message text clickable.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = context.getColor(ColorIds.highlightColor)
        }

        // Compact mode drops the horizontal padding; the vertical padding comes from
        // contentTopPadding either way.
        contentView?.let { view ->
            val topPadding = view.resources.getDimension(DimenIds.contentTopPadding).toInt()
            if (compactPadding) {
                view.setPadding(0, topPadding, 0, topPadding)
            } else {
                val dialogPadding = view.resources.getDimension(DimenIds.contentHorizontalPadding).toInt()
                view.setPadding(dialogPadding, topPadding, dialogPadding, topPadding)
            }

            if (hideButtons) {
                contentView?.setPadding(0, 0, 0, 0)
                val dividerView = alertDialog.findViewById<View>(IdRes.dividerViewId)
                dividerView?.visibility = View.GONE
            }
        }

        applyMaxWidth(dialog!!.window)

        return alertDialog
    }

    /**
     * Applies the default layout before super.create() so the view is set when the dialog is
     * built; super.show() also runs through this method.
     */
    override fun create(): AlertDialog {
        applyDefaultLayout()
        val alertDialog = super.create()
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside ?: false)
        alertDialog.setCancelable(cancelable ?: true)
        this.dialog = alertDialog

        applyWindowStyle(dialog?.window)

        return alertDialog
    }

    override fun show(): AlertDialog {
        return showWithView(null)
    }

    /**
     * Records whether the message is non-empty; applyMessageGravity centers the text when it is
     * empty.
     */
    override fun setMessage(message: CharSequence?): SkyAlertDialogBuilder {
        hasMessage = !TextUtils.isEmpty(message)
        super.setMessage(message)
        return this
    }

    /**
     * Attributes are passed as null, so values come only from the theme attribute or the default
     * style; absent values fall back to 0 or false.
     */
    private fun readStyledAttributes() {
        context.obtainStyledAttributes(
            null,
            RoundCircleAttrs.alertDialog,
            defStyleAttr,
            defStyleRes
        ).run {
            this@SkyAlertDialogBuilder.maxWidth =
                getDimensionPixelOffset(RoundCircleAttrs.alertDialogMaxWidth, 0)
            this@SkyAlertDialogBuilder.layoutResId = getResourceId(RoundCircleAttrs.alertDialogLayout, 0)
            extraTopPadding = getBoolean(RoundCircleAttrs.alertDialogExtraTopPadding, false)
            recycle()
        }
    }

    private fun applyMaxWidth(window: Window?) {
        if (maxWidth <= 0) return

        val contentFrame = window?.findViewById<View>(IdRes.maxWidthLayoutId) ?: return
        with(contentFrame) {
            // Only a SkyAlertDialogMaxLinearLayout takes the cap; any other view under that id is
            // left unchanged.
            if (this is SkyAlertDialogMaxLinearLayout) {
                maxWidth = this@SkyAlertDialogBuilder.maxWidth
            }
        }
    }

    private fun applyDefaultLayout() {
        // withLayoutRes sets hasCustomLayout, so a repeated create() does not apply the layout
        // again, and showContentViews later makes it visible.
        if (!hasCustomLayout && layoutResId != 0) {
            withLayoutRes(layoutResId)
        }
    }

    private fun showContentViews(window: Window?) {
        if (hasCustomLayout) {
            // Asserts the window is non-null whenever a custom layout was set.
            contentView = window!!.findViewById<View>(IdRes.customContentId) as? ViewGroup
            contentView?.visibility = View.VISIBLE

            val contentFrame = (window.findViewById<View>(IdRes.contentFrameId)) as? ViewGroup
            contentFrame?.visibility = View.VISIBLE
        }
    }

    private fun attachScrollableContent(window: Window?) {
        val contentLayout = window?.findViewById<View>(IdRes.scrollContainerId) as? ViewGroup
        val itemList = dialog?.listView
        itemList?.scrollIndicators = 0
        // The list is moved only when a title was set and the scroll container exists; without a
        // title it stays where AlertDialog placed it.
        val availableListView =
            hasTitle && contentLayout != null && dialog != null
        if (availableListView && itemList != null) {
            (itemList.parent as? ViewGroup)?.removeView(itemList)
            contentLayout?.addView(itemList, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }

        val scrollView = (window?.findViewById<View>(IdRes.scrollViewId)) as? ViewGroup
        scrollView?.let {
            it.scrollIndicators = 0
            // The extra top padding needs both the styled flag and a moved list, and is applied
            // only when the scroll view exists.
            if (extraTopPadding && availableListView) {
                val topPadding =
                    context.resources.getDimension(
                        DimenIds.extraTopPaddingSize
                    ).toInt()
                contentLayout?.setPadding(0, topPadding, 0, 0)
            }
        }
    }

    /**
     * Returns early without a window; otherwise places the window at the bottom and picks the
     * full-screen or default animation.
     */
    private fun applyWindowStyle(window: Window?) {
        window ?: return

        window.setGravity(Gravity.BOTTOM)
        val animationRes = if (fullScreen) {
            SkyThemes.fullScreenAnimation
        } else SkyThemes.defaultAnimation
        window.setWindowAnimations(animationRes)
    }

    override fun setAdapter(adapter: ListAdapter?, listener: DialogInterface.OnClickListener?): SkyAlertDialogBuilder {
        hasAdapter = adapter != null
        super.setAdapter(adapter, listener)
        return this
    }

    override fun setCustomTitle(customTitleView: View?): SkyAlertDialogBuilder {
        return super.setCustomTitle(customTitleView) as SkyAlertDialogBuilder
    }

    override fun setIcon(icon: Drawable?): SkyAlertDialogBuilder {
        return super.setIcon(icon) as SkyAlertDialogBuilder
    }

    override fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener?): SkyAlertDialogBuilder {
        return super.setOnKeyListener(onKeyListener) as SkyAlertDialogBuilder
    }

    override fun setSingleChoiceItems(adapter: ListAdapter?, checkedItem: Int, listener: DialogInterface.OnClickListener?): SkyAlertDialogBuilder {
        hasAdapter = adapter != null
        super.setSingleChoiceItems(adapter, checkedItem, listener)
        return this
    }

    override fun setTitle(title: CharSequence?): SkyAlertDialogBuilder = withTitle(title)

    /**
     * Only stores the flag; super.setCancelable is not called, and the value reaches the dialog in
     * create().
     */
    override fun setCancelable(cancelable: Boolean): SkyAlertDialogBuilder = withCancelable(cancelable)

    /** A negative button that only closes the dialog. */
    fun setNegativeButton(text: CharSequence): SkyAlertDialogBuilder = withNegativeButton(text, null)

    fun withTitle(title: CharSequence?): SkyAlertDialogBuilder {
        // A null or empty title leaves hasTitle false, so the list is not moved.
        hasTitle = !TextUtils.isEmpty(title)
        super.setTitle(title)
        return this
    }

    fun withPositiveButton(
        text: CharSequence,
        listener: DialogInterface.OnClickListener?
    ): SkyAlertDialogBuilder {
        super.setPositiveButton(text, listener)
        return this
    }

    fun withNegativeButton(
        text: CharSequence,
        listener: DialogInterface.OnClickListener?
    ): SkyAlertDialogBuilder {
        super.setNegativeButton(text, listener)
        return this
    }

    fun withCancelable(cancelable: Boolean): SkyAlertDialogBuilder {
        this.cancelable = cancelable
        return this
    }

    fun withNeutralButton(
        text: CharSequence,
        listener: DialogInterface.OnClickListener?
    ): SkyAlertDialogBuilder {
        super.setNeutralButton(text, listener)
        return this
    }
}
