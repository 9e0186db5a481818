/*
 * Wraps an EditText in a FrameLayout. XML attributes are read into a SkyEditConfig, and one of
 * three inner layouts is inflated according to the style. The edit field, two icons, the clear
 * button, the underline and two tip labels are then looked up in that layout. Construction runs
 * inflate, loadAttributes, setSkyEditConfig, updateStyleLayout, bindViews and applyConfig in that
 * order, so setters that forward to views act only on the currently bound layout. Cipher style
 * turns the right icon into a show/hide toggle driven by passwordVisible, and auto-show of the
 * keyboard happens once, on window focus.
 */
package com.solmevia.skydesign.text

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import callback.EditIconCallback
import callback.InputCallback
import callback.UnderlineTipCallback
import androidx.core.content.ContextCompat as ContextColors
import app.keyboard.showKeyboard
import app.resources.ColorIds
import app.resources.DefaultIds
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.RoundCircleAttrs

class SkyEditText(
    context: Context,
    private val attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    companion object

    /**
     * Lazy, so the color is looked up only when loadAttributes needs it as the fallback for a
     * missing underlineColor attribute.
     */
    private val defaultUnderLineColor: Int by lazy {
        ContextColors.getColor(context, ColorIds.defaultUnderline)
    }

    private var leftIconView: ImageView? = null
    private var rightIconView: ImageView? = null
    private var clearButton: ImageView? = null
    private var underlineView: View? = null
    /**
     * loadAttributes sets this to the inverse of the cipher flag, and setCipherStyle(true) forces
     * false, so a cipher field starts masked.
     */
    private var passwordVisible = true
    private var style: SkyEditStyle = SkyEditStyle.COMMON
    private var config: SkyEditConfig? = null
    /**
     * Null until bindViews runs; each layout rebuild replaces it with the EditText from the newly
     * inflated layout.
     */
    var editText: EditText? = null
        private set
    /**
     * Set after the first automatic show and never cleared, so the keyboard is auto-shown at most
     * once per instance.
     */
    private var keyboardShown: Boolean = false
    private var swEditContainer: ViewGroup? = null
    private var leftUnderlineTip: TextView? = null
    private var rightUnderlineTip: TextView? = null

    /**
     * With a non-null root, View.inflate attaches the layout to this view and returns the root, so
     * swEditContainer is this SkyEditText itself; it must exist before loadAttributes, whose
     * rebuild adds views into it.
     */
    init {
        View.inflate(context, LayoutRes.skyEditText, this).also { inned ->
            swEditContainer = inned as? ViewGroup
        }
        loadAttributes()
    }

    fun getHint(): CharSequence? = editText?.hint

    fun getText(): Editable? = editText?.text

    fun setHint(resId: Int) {
        editText?.setHint(resId)
    }

    /**
     * EDITABLE buffer type keeps getText returning an Editable.
     */
    fun setText(content: CharSequence?) {
        setTextWithType(content, TextView.BufferType.EDITABLE)
    }

    fun setTextWithType(content: CharSequence?, type: TextView.BufferType?) {
        editText?.setText(content, type)
    }

    fun setTextSize(size: Float) {
        setTextSizeInternal(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun setHintTextColor(color: Int) {
        editText?.setHintTextColor(color)
    }

    fun setHintTextColor(colors: ColorStateList) {
        editText?.setHintTextColor(colors)
    }

    fun setTextColor(color: Int) {
        editText?.setTextColor(color)
    }

    fun setTextColor(colors: ColorStateList?) {
        editText?.setTextColor(colors)
    }

    fun setInputType(inputType: Int) {
        editText?.inputType = inputType
    }

    fun setLines(lines: Int) {
        editText?.setLines(lines)
    }

    fun setMaxLines(maxLines: Int) {
        editText?.setMaxLines(maxLines)
    }

    fun setMinLines(minLines: Int) {
        editText?.setMinLines(minLines)
    }

    fun setSelection(start: Int) {
        editText?.setSelection(start)
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE directly; the Boolean overloads below map false to
     * GONE, never INVISIBLE.
     */
    fun setLeftUnderlineTipVisibility(visibility: Int) {
        leftUnderlineTip?.visibility = visibility
    }

    fun setRightUnderlineTipVisibility(visibility: Int) {
        rightUnderlineTip?.visibility = visibility
    }

    fun setLeftUnderlineTipVisibility(visible: Boolean) {
        leftUnderlineTip?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRightUnderlineTipVisibility(visible: Boolean) {
        rightUnderlineTip?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLeftUnderlineTip(str: CharSequence?) {
        leftUnderlineTip?.text = str
    }

    fun setRightUnderlineTip(str: CharSequence?) {
        rightUnderlineTip?.text = str
    }

    fun setLeftUnderlineTipColor(@ColorRes colorResId: Int?) {
        // A null resource id leaves the tip's color as it is.
        colorResId?.let { leftUnderlineTip?.setTextColor(resources.getColor(it)) }
    }

    fun setRightUnderlineTipColor(@ColorRes colorResId: Int?) {
        colorResId?.let { rightUnderlineTip?.setTextColor(resources.getColor(it)) }
    }

    fun setLeftIconVisibility(visible: Boolean) {
        leftIconView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLeftIcon(resId: Int) {
        leftIconView?.setBackgroundResource(resId)
    }

    fun setLeftIcon(icon: Drawable) {
        leftIconView?.background = icon
    }

    fun setRightIconVisibility(visible: Boolean) {
        rightIconView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * In cipher style the password toggle owns the right icon, so this request is ignored; config
     * is created during construction, so config!! holds once the view is built.
     */
    fun setRightIcon(resId: Int) {
        val editConfig = config!!
        if (editConfig.isCipherStyle == true) return
        rightIconView?.setBackgroundResource(resId)
    }

    fun setRightIcon(icon: Drawable) {
        val editConfig = config!!
        if (editConfig.isCipherStyle == true) return
        rightIconView?.background = icon
    }

    /**
     * Only the flag and passwordVisible change here; the icon and text masking follow when
     * updatePasswordToggle next runs during bindViews. Disabling leaves passwordVisible as it was.
     */
    fun setCipherStyle(enabled: Boolean) {
        val editConfig = config!!
        editConfig.isCipherStyle = enabled
        if (enabled) passwordVisible = false
    }

    fun setShowResetButtonConfig(show: Boolean) {
        val editConfig = config!!
        editConfig.showResetButton = show
    }

    /**
     * Merges the argument into the existing config, applies the non-null style, cipher and reset
     * settings, then rebuilds the whole inner layout. The new field takes its text from
     * config.content, not from the field it replaces, and every listener is attached afresh.
     */
    fun setSkyEditConfig(config: SkyEditConfig) {
        ensureConfig()
        val targetConfig = this.config!!
        targetConfig.copyData(config)
        targetConfig.editStyle?.let { style = it }
        targetConfig.isCipherStyle?.let { setCipherStyle(it) }
        targetConfig.showResetButton?.let { setShowResetButtonConfig(it) }
        updateStyleLayout()
    }

    /**
     * Stored in config so a later rebuild reuses it; null paints 0, which is fully transparent.
     */
    fun setUnderlineColor(color: Int?) {
        config!!.underlineColor = color
        underlineView?.setBackgroundColor(color ?: 0)
    }

    /**
     * A null id is recorded but leaves the current underline color untouched.
     */
    fun setUnderlineColorRes(@ColorRes colorResId: Int?) {
        val editConfig = config!!
        editConfig.underlineColorRes = colorResId
        colorResId?.let { underlineView?.setBackgroundColor(resources.getColor(it)) }
    }

    /**
     * unit is a TypedValue unit constant; setTextSize passes COMPLEX_UNIT_SP.
     */
    fun setTextSizeInternal(unit: Int, size: Float) {
        editText?.setTextSize(unit, size)
    }

    /**
     * Requires autoShowKeyboard, no earlier auto-show and a bound field. Posting with zero delay
     * runs the focus request on a later turn of the UI thread's queue rather than inside the
     * current callback.
     */
    fun showKeyboardIfNeeded() {
        val editConfig = config!!
        if (editConfig.autoShowKeyboard != true) return
        if (keyboardShown) return
        val targetEditText = editText ?: return
        targetEditText.postDelayed(
            { showKeyboardOnFocus(targetEditText) },
            0L
        )
    }

    /**
     * Puts the cursor after the last character before focusing, then records the show so later
     * window-focus events skip it.
     */
    private fun showKeyboardOnFocus(editText: EditText) {
        editText.setSelection(editText.text.length)
        editText.requestFocus()
        showKeyboard(editText)
        keyboardShown = true
    }

    private fun ensureConfig() {
        if (config == null) config = SkyEditConfig()
    }

    /**
     * Fields left unset in the XML get the defaults below. When attrs is null, nothing is read and
     * the config keeps its initial values.
     */
    private fun loadAttributes() {
        ensureConfig()
        attrs?.let {
            val arr = context.obtainStyledAttributes(it, RoundCircleAttrs.skyEditText)

            // Missing attribute falls back to COMMON's ordinal.
            style = SkyEditStyle.fromDirection(
                arr.getInt(
                    RoundCircleAttrs.editStyle,
                    SkyEditStyle.COMMON.ordinal
                )
            )

            val mConfig = config!!

            mConfig.apply {
                // getColor always yields a value here, so an XML-inflated view has underlineColor
                // set and bindViews uses it instead of underlineColorRes.
                underlineColor =
                    arr.getColor(RoundCircleAttrs.underlineColor, defaultUnderLineColor)
                isCipherStyle = arr.getBoolean(
                    RoundCircleAttrs.cipherStyle,
                    false
                )
                showResetButton = arr.getBoolean(
                    RoundCircleAttrs.showResetButton,
                    true
                )
                hintStr =
                    arr.getString(RoundCircleAttrs.hintStr) ?: ""
                autoShowKeyboard = arr.getBoolean(
                    RoundCircleAttrs.autoShowKeyboard,
                    false
                )
                // A missing icon gives 0, which is still non-null, so applyConfig calls
                // setBackgroundResource(0) and the icon's background is cleared.
                leftIcon = arr.getResourceId(
                    RoundCircleAttrs.leftIcon,
                    0
                )
                showLeftIcon = arr.getBoolean(
                    RoundCircleAttrs.showLeftIcon,
                    false
                )
                rightIcon = arr.getResourceId(
                    RoundCircleAttrs.rightIcon,
                    0
                )
                showRightIcon = arr.getBoolean(
                    RoundCircleAttrs.showRightIcon,
                    false
                )
                autoSelectAll = arr.getBoolean(
                    RoundCircleAttrs.autoSelectAll,
                    false
                )
                // Default NONE.ordinal is 0, which fromDirection maps back to NONE.
                ellipsize = SkyEllipsize.fromDirection(
                    arr.getInt(
                        RoundCircleAttrs.ellipsize,
                        SkyEllipsize.NONE.ordinal
                    )
                )
                // -1 marks "not set"; applyConfig skips negative values, so the tip keeps the
                // visibility from its layout.
                leftUnderlineTipVisibility = arr.getInt(
                    RoundCircleAttrs.leftUnderlineTipVisibility,
                    -1
                )
                rightUnderlineTipVisibility = arr.getInt(
                    RoundCircleAttrs.rightUnderlineTipVisibility,
                    -1
                )
            }
            // Example: cipherStyle true gives true.not() == false, so the field is masked;
            // cipherStyle false gives passwordVisible true.
            passwordVisible = mConfig.isCipherStyle?.not() == true
            // The TypedArray must not be read after recycle, so every attribute is copied into
            // config first.
            arr.recycle()
        }
        // Runs even when attrs is null, so the views are always bound once construction ends.
        setSkyEditConfig(config!!)
    }

    private fun updateStyleLayout() {
        // Clears every child of this view, including previously bound views and their listeners,
        // before the chosen style layout is added.
        swEditContainer?.removeAllViews()

        when (style) {
            // With a null root, the inflated layout's own layout_ attributes are not applied;
            // addView gives it the container's default params.
            SkyEditStyle.COMMON -> swEditContainer?.addView(inflate(context, LayoutRes.skyEditCommon, null))

            SkyEditStyle.CARD -> swEditContainer?.addView(inflate(context, LayoutRes.skyEditCard, null))

            SkyEditStyle.CAPSULE -> swEditContainer?.addView(inflate(context, LayoutRes.skyEditCapsule, null))
        }
        bindViews()
    }

    private fun bindViews() {
        // Searches this view's subtree; an id missing from the chosen style layout leaves that
        // field null, and its setters do nothing.
        editText = findViewById(IdRes.editText)
        leftUnderlineTip = findViewById(IdRes.leftUnderlineTip)
        rightUnderlineTip = findViewById(IdRes.rightUnderlineTip)
        rightIconView = findViewById(IdRes.rightIcon)
        clearButton = findViewById(IdRes.clearButton)
        underlineView = findViewById(IdRes.underline)
        leftIconView = findViewById(IdRes.leftIcon)

        // An explicit color takes precedence over a color resource id.
        config!!.let { sConfig ->
            if (sConfig.underlineColor == null) {
                setUnderlineColorRes(sConfig.underlineColorRes)
            } else {
                setUnderlineColor(sConfig.underlineColor)
            }
            
            clearButton?.setOnClickListener { onClearClicked() }
            rightIconView?.setOnClickListener { onPasswordToggleClicked() }
            leftUnderlineTip?.setOnClickListener { onLeftTipClicked() }
            rightUnderlineTip?.setOnClickListener { onRightTipClicked() }
            
            editText?.apply {
                setText(sConfig.content)
                setHint(sConfig.hintStr)
                sConfig.inputType?.let { setInputType(it) }
                // NONE and null both map to null, so the layout's own ellipsize is kept.
                SkyEllipsize.toTruncateAt(sConfig.ellipsize)?.let { setEllipsize(it) }
                // Applies the masking before the text watcher is attached.
                updatePasswordToggle()
                addTextChangedListener(
                    object : TextWatcher {
                        // Recomputed after every edit, so clearing the text hides the clear button
                        // again.
                        override fun afterTextChanged(s: Editable?) {
                            resolveInputCallback()
                            updateClearButtonVisibility()
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            resolveInputCallback()
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            resolveInputCallback()
                        }
                    }
                )
                setOnFocusChangeListener { _, hasFocus ->
                    onEditFocusChanged(hasFocus)
                }
            }
        }
        // Runs last so icon and tip settings override the freshly inflated layout.
        applyConfig()
    }

    private fun applyConfig() {
        config!!.apply {
            autoSelectAll?.let { editText?.setSelectAllOnFocus(it) }
            showLeftIcon?.let { setLeftIconVisibility(it) }
            leftIcon?.let { setLeftIcon(it) }
            // Skipped in cipher style because updatePasswordToggle has already set the right
            // icon's visibility and image.
            if (isCipherStyle != true) {
                showRightIcon?.let { setRightIconVisibility(it) }
                rightIcon?.let { setRightIcon(it) }
            }
            // Example: a value of -1 fails takeIf and nothing is set; 8 is passed on as View.GONE.
            leftUnderlineTipVisibility?.takeIf { it >= 0 }?.let { setLeftUnderlineTipVisibility(it) }
            rightUnderlineTipVisibility?.takeIf { it >= 0 }
                ?.let { setRightUnderlineTipVisibility(it) }
        }
    }

    fun setInputCallback(callback: InputCallback?) {
    }

    fun setEditIconCallback(callback: EditIconCallback?) {
    }

    fun setUnderlineTipCallback(callback: UnderlineTipCallback?) {
    }

    /**
     * In cipher style the icon and transformation both follow passwordVisible;
     * HideReturnsTransformationMethod shows plain text, PasswordTransformationMethod masks it.
     * Otherwise the icon is hidden, and applyConfig, which runs later, may show it again through
     * showRightIcon.
     */
    private fun updatePasswordToggle() {
        rightIconView?.apply {
            val editConfig = config!!
            if (editConfig.isCipherStyle == true) {
                visibility = VISIBLE
                setBackgroundResource(if (passwordVisible) DefaultIds.passwordVisibleIcon else DefaultIds.passwordHiddenIcon)
                editText?.transformationMethod =
                    if (passwordVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()

            } else {
                visibility = GONE
            }
        }
    }

    // setInputCallback keeps nothing, so there is never a callback to notify.
    private fun resolveInputCallback(): InputCallback? = null

    /**
     * Example: text "a", showResetButton unset (treated as true) and the field focused give
     * VISIBLE; empty text or lost focus give GONE.
     */
    private fun updateClearButtonVisibility() {
        val visible = !editText?.text.isNullOrEmpty() &&
                (config!!.showResetButton ?: true) && (editText?.isFocused ?: false)
        clearButton?.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Window focus is the trigger for the one-time automatic keyboard.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) showKeyboardIfNeeded()
    }

    /**
     * The text watcher fires on this change and hides the clear button.
     */
    private fun onClearClicked() {
        editText?.setText("")
    }

    /**
     * Flips the state, re-applies icon and masking, then places the cursor after the last
     * character.
     */
    private fun onPasswordToggleClicked() {
        val editConfig = config!!
        if (editConfig.isCipherStyle != true) return
        passwordVisible = !passwordVisible
        updatePasswordToggle()
        editText?.setSelection(editText?.text?.length ?: 0)
    }

    /**
     * hasFocus is not read; updateClearButtonVisibility checks isFocused itself.
     */
    private fun onEditFocusChanged(hasFocus: Boolean) {
        updateClearButtonVisibility()
    }

    private fun onLeftTipClicked() {
    }

    private fun onRightTipClicked() {
    }
}
