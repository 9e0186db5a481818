/*
 * Lays out up to three dialog buttons in a LinearLayout, either stacked or side by side.
 * setButtonTexts and setForceVertical both end in refreshButtons. It clears the children and,
 * through addButton, re-adds only the buttons whose text is set, in an order that depends on the
 * direction. The three buttons are inflated once and reused across refreshes.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import app.resources.DimenIds
import app.resources.LayoutRes
import app.resources.RoundCircleAttrs
import com.solmevia.skydesign.textbutton.SkyTextButton

internal class SkyDialogButtonLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val topPadding: Int by lazy {
        resources.getDimension(DimenIds.buttonLayoutTopPadding).toInt()
    }

    private val bottomPadding: Int by lazy {
        resources.getDimension(DimenIds.buttonLayoutBottomPadding).toInt()
    }

    private val buttonMarginGap: Int by lazy {
        resources.getDimension(DimenIds.buttonMarginGap).toInt()
    }

    private var positiveText: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var neutralText: CharSequence? = null

    private val btnPositive: SkyTextButton by lazy {
        inflate(context, LayoutRes.dialogButtonPositive, null) as SkyTextButton
    }

    private val btnNegative: SkyTextButton by lazy {
        inflate(context, LayoutRes.dialogButtonNegative, null) as SkyTextButton
    }

    private val btnNeutral: SkyTextButton by lazy {
        inflate(context, LayoutRes.dialogButtonNeutral, null) as SkyTextButton
    }

    private var forceVertical = true

    init {
        val ta = context.obtainStyledAttributes(attrs, RoundCircleAttrs.SkyButtonBarLayout)
        forceVertical = ta.getBoolean(RoundCircleAttrs.SkyButtonBarLayout_forceVertical, forceVertical)
        ta.recycle()

        gravity = Gravity.CENTER
        // Left and right padding reuse the bottom value.
        setPadding(bottomPadding, topPadding, bottomPadding, bottomPadding)
    }

    fun addButton(text: CharSequence?, btn: SkyTextButton) {
        if (text != null) {
            btn.text = text
            val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // Margins follow forceVertical, not the current orientation. Only buttons after the
            // first get the gap, and side by side each gets weight 1 so leftover width is shared
            // equally. For example, texts OK and Cancel laid out vertically give OK a top margin
            // of 0 and Cancel a top margin of buttonMarginGap.
            if (forceVertical) {
                lp.topMargin = if (childCount > 0) buttonMarginGap else 0
            } else {
                lp.weight = 1f
                lp.marginStart = if (childCount > 0) buttonMarginGap else 0
            }

            addView(btn, lp)
        }
    }

    fun setButtonTexts(
        positiveText: CharSequence?,
        negativeText: CharSequence?,
        neutralText: CharSequence?
    ) {
        this.positiveText = positiveText
        this.negativeText = negativeText
        this.neutralText = neutralText

        refreshButtons()
    }

    fun layoutHorizontal() {
        orientation = HORIZONTAL
        // Side by side the positive button comes last, while stacked it comes first.
        addButton(negativeText, btnNegative)
        addButton(neutralText, btnNeutral)
        addButton(positiveText, btnPositive)
    }

    fun layoutVertical() {
        orientation = VERTICAL
        addButton(positiveText, btnPositive)
        addButton(neutralText, btnNeutral)
        addButton(negativeText, btnNegative)
    }

    fun setForceVertical(value: Boolean) {
        forceVertical = value
        orientation = if (value) VERTICAL else HORIZONTAL
        refreshButtons()
    }

    /**
     * These inflate a button on first access, even if it is never shown.
     */
    fun getPositiveBtn() = btnPositive
    fun getNegativeBtn() = btnNegative
    fun getNeutralBtn() = btnNeutral

    fun refreshButtons() {
        // When every text is null the layout is only hidden, and earlier buttons stay attached.
        if ((positiveText == null) && (negativeText == null) && (neutralText == null)) {
            // No dialog_buttons - hide the button layout
            visibility = GONE
        } else {
            visibility = VISIBLE

            // The same button instances are re-added each time, so without this they would already
            // have a parent and addView would throw.
            removeAllViews()

            if (forceVertical) {
                layoutVertical()
            } else {
                layoutHorizontal()
            }

        }
    }

}
