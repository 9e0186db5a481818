/*
 * Builds a rounded search box from an inflated layout with a left icon, an edit field, a clear
 * button and a right-hand text, and passes their events to callback properties that the host sets.
 * Each text change shows or hides the clear button and forwards the new string. The keyboard
 * search action forwards the current query. Losing focus hides the soft keyboard before the focus
 * change is reported. Clicks on the clear button and on the right text both arrive in this view's
 * own onClick, which tells them apart by view id, and styled attributes are read once at the end
 * of init, after all children are found.
 */
package com.solmevia.skydesign.inputbar

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.IdRes
import app.resources.LayoutIds
import app.resources.RoundCircleAttrs
import com.solmevia.skydesign.round.layout.SkyRoundCircleLinearLayout

/**
 * 输入框
 */
open class SkySearchInputBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {

    /**
     * Each child is looked up by id in init, and the !! makes construction throw if the inflated
     * layout lacks any of these ids.
     */
    val searchViewContainer: SkyRoundCircleLinearLayout
    val searchViewLeftIv: ImageView
    private lateinit var searchViewEditText: EditText
    val searchViewRightView: LinearLayout
    val searchViewRightText: TextView
    val searchViewClearButton: ImageView

    val searchEt: EditText
        get() = searchViewEditText

    /**
     * Starts at 0 and is set to defaultState (1) as the last step of init.
     */
    var currentState = 0

    /**
     * 文本变化[EditText.doAfterTextChanged]
     */
    var doOnSearchTextChange: ((text: String) -> Unit)? = null

    /**
     * 提交搜索
     */
    var doOnSubmitSearch: ((query: String) -> Unit)? = null

    /**
     * 点击清除按钮
     */
    var doOnClickClearBtn: () -> Unit = {}

    /**
     * 点击右边文字
     */
    var doOnClickRightText: (() -> Unit)? = null

    /**
     * Called with the new state on every focus change of the edit field; on a focus loss, the
     * keyboard has already been hidden by then.
     */
    var onFocusChange: ((focused: Boolean) -> Unit)? = null

    init {
        // Inflates the layout and attaches it to this view, so the findViewById calls below search
        // the inflated children.
        inflate(context, LayoutIds.searchInputBar, this)
        searchViewContainer = findViewById(IdRes.searchViewContainer)!!
        searchViewLeftIv = findViewById(IdRes.searchViewLeftIv)!!
        searchViewEditText = findViewById(IdRes.searchViewEditText)!!
        searchViewRightView = findViewById(IdRes.searchViewRightView)!!
        // The right text and the clear button use this view as their click listener, and onClick
        // routes between them by id.
        searchViewRightText =
            findViewById<TextView>(IdRes.searchViewRightText)!!.apply {
                setOnClickListener(this@SkySearchInputBar)
            }
        searchViewClearButton = findViewById(IdRes.searchViewClearButton)!!
        searchViewClearButton.setOnClickListener(
            this@SkySearchInputBar
        )
        searchViewEditText.apply {
            // Runs after every edit, including setText("") from the clear button, so clearing
            // hides the button and sends "" to doOnSearchTextChange. Typing "a" gives length 1 and
            // shows the button.
            doAfterTextChanged { text ->
                searchViewClearButton.isVisible = (text?.length ?: 0) > 0
                (text?.toString())?.let { theText ->
                    doOnSearchTextChange?.run { invoke(theText) }
                }
            }
            // Only the IME search action forwards the text. Returning false in every case leaves
            // the action unconsumed, so the edit field's default handling still runs.
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doOnSubmitSearch?.run { invoke(v.text.toString()) }
                }
                false
            }
            // The keyboard is hidden only on a focus loss. Gaining focus leaves the keyboard to
            // the system.
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    hideKeyboard()
                }
                onFocusChange?.invoke(hasFocus)
            }
        }
        // A tap anywhere on the rounded container is forwarded as a click on the edit field.
        searchViewContainer.setOnClickListener {
            searchViewEditText.performClick()
        }
        // The TypedArray must stay open until setupEditText has read from it, and it is recycled
        // only after that.
        val ta = context.obtainStyledAttributes(attrs, RoundCircleAttrs.searchInputBar, defStyleAttr, defStyleRes)
        // If the attribute is not set, the default of 0 gives no right margin.
        setInputBarBoxMargin(ta.getDimensionPixelSize(RoundCircleAttrs.searchInputBarRightSpacing, 0))
        setupEditText(ta)
        ta.recycle()
        currentState = defaultState
    }

    /**
     * The cast assumes the container sits directly in this FrameLayout, because any other params
     * type throws ClassCastException. The left, top and bottom margins are reset to 0, and
     * reassigning the params makes the change take effect.
     */
    private fun setInputBarBoxMargin(rightSpacing: Int) {
        (searchViewContainer.layoutParams as LayoutParams).apply {
            setMargins(0, 0, rightSpacing, 0)
            searchViewContainer.layoutParams = this
        }
    }

    /**
     * 输入框
     */
    private fun setupEditText(ta: TypedArray) {
        // Each attribute is applied only when present, so any unset attribute leaves the inflated
        // layout's own value on the edit field.
        if (ta.hasValue(RoundCircleAttrs.searchInputBarTextColor)) {
            val textColor =
                ta.getColor(RoundCircleAttrs.searchInputBarTextColor, context.resources.getColor(ColorIds.searchInputTextColor))
            searchViewEditText.setTextColor(textColor)
        }
        if (ta.hasValue(RoundCircleAttrs.searchInputBarTextSize)) {
            val textSize =
                ta.getDimensionPixelSize(
                    RoundCircleAttrs.searchInputBarTextSize,
                    context.resources.getDimensionPixelSize(DimenIds.searchInputTextSize),
                )
            // The size has already been converted to pixels, so COMPLEX_UNIT_PX stops it being
            // scaled twice. For example, 14sp read at a scale of 3 gives 42 px and stays 42 px.
            searchViewEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        if (ta.hasValue(RoundCircleAttrs.searchInputBarHint)) {
            val hint = ta.getString(RoundCircleAttrs.searchInputBarHint)
            searchViewEditText.hint = hint
        }
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        // Uses the edit field's window token, so the call can only take effect while the field is
        // attached to a window.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchViewEditText.windowToken, 0)
    }

    companion object {
        /**
         * 默认状态
         */
        @JvmField val defaultState: Int = 1
    }

    /**
     * Both clicks arrive here because init registers this view as their listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            IdRes.searchViewClearButton -> {
                // setText runs the after-text-changed handler at once, so listeners see the empty
                // text before doOnClickClearBtn runs.
                searchViewEditText.setText("")
                doOnClickClearBtn.invoke()
            }
            IdRes.searchViewRightText -> {
                // Hides the keyboard directly. If the field had focus, clearFocus then also fires
                // the focus listener, which reports false.
                hideKeyboard()
                searchViewEditText.clearFocus()
                doOnClickRightText?.invoke()
            }
        }
    }
}
