/*
 * Lays out a dialog's standard buttons, android.R.id.button1 to button3, either side by side or
 * stacked. After inflation it finds the buttons and applies the current orientation. Each measure
 * pass measures once and counts the visible buttons and their text widths to decide whether to
 * stack. Switching orientation removes and re-adds the children in a new order and rewrites their
 * weights and margins, then the bar measures again. The forceVertical attribute, or
 * setForceVertical, pins the stacked layout.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import app.resources.DimenIds
import app.resources.RoundCircleAttrs
import androidx.core.view.MarginLayoutParamsCompat
import java.util.Locale

/**
 * Dialog buttons container.
 */
open class SkyButtonBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	/**
	 * Filled by findButtons; stays null before inflation finishes or when the layout has no view
	 * with that id.
	 */
	private var positiveButton: Button? = null
	private var forceVertical: Boolean

	/**
	 * Read from resources on first use and truncated to Int, so construction does not touch these
	 * dimensions.
	 */
	private val buttonVerMarginLazy = lazy {
		resources.getDimension(DimenIds.buttonVerMargin).toInt()
	}

	private val buttonVerMargin: Int by buttonVerMarginLazy

	private val horButtonHorMarginLazy = lazy {
		resources.getDimension(DimenIds.horButtonHorMargin).toInt()
	}

	private val horButtonHorMargin: Int by horButtonHorMarginLazy


	private var neutralButton: Button? = null

	private var negativeButton: Button? = null


	/**
	 * Counts only non-null VISIBLE buttons, giving 0 to 3.
	 */
	private fun getButtonCount(): Int {
		var count = 0
		if (isButtonVisible(positiveButton)) count++
		if (isButtonVisible(neutralButton)) count++
		if (isButtonVisible(negativeButton)) count++
		return count
	}

	/**
	 * In a row, weight 1 lets the visible buttons split spare width equally, and each gets the
	 * same vertical and horizontal margins. Hidden buttons and params that are not
	 * LinearLayout.LayoutParams are left untouched.
	 */
	private fun setButHorizontal(button: Button?) {
		if (!isButtonVisible(button)) {
			return
		}

		val horMargin = horButtonHorMargin
		val verMargin = buttonVerMargin
		val params = button?.layoutParams as? LinearLayout.LayoutParams ?: return

		params.weight = 1f

		params.topMargin = verMargin
		params.bottomMargin = verMargin

		params.marginStart = horMargin
		params.marginEnd = horMargin


	}

	/**
	 * Removes every child and re-adds the three buttons in order: positive first when vertical,
	 * neutral first when horizontal; a missing button is simply skipped and the rest are
	 * appended in order.
	 */
	fun reorderButtons() {
		// This drops every child, including any view that is not one of the three buttons.
		this.removeAllViews()
		if (isVertical()) {
			run {
				positiveButton?.let {
					this@SkyButtonBarLayout.addView(it, 0)
				}
			}
			run { negativeButton?.let { this@SkyButtonBarLayout.addView(it) } }
			run { neutralButton?.let { this@SkyButtonBarLayout.addView(it) } }
		} else {
			run {
				neutralButton?.let {
					this@SkyButtonBarLayout.addView(it, 0)
				}
			}
			run { negativeButton?.let { this@SkyButtonBarLayout.addView(it) } }
			run { positiveButton?.let { this@SkyButtonBarLayout.addView(it) } }
		}
	}

	/**
	 * Estimates the width as start margin plus end margin plus the text width from the button's
	 * paint, ignoring padding and drawables. Null or non-VISIBLE buttons count as 0.
	 */
	fun measureButtonWidth(button: Button?): Int {
		if (button == null || button.getVisibility() != View.VISIBLE) {
			return 0
		}
		var width: Int = 0
		if (button.layoutParams is ViewGroup.MarginLayoutParams) {
			width += MarginLayoutParamsCompat.getMarginStart(button.layoutParams as ViewGroup.MarginLayoutParams)
		}
		if (button.layoutParams is ViewGroup.MarginLayoutParams) {
			width += MarginLayoutParamsCompat.getMarginEnd(button.layoutParams as ViewGroup.MarginLayoutParams)
		}
		// From API 28, all-caps buttons are measured using the upper-cased text in the default
		// locale, so the estimate matches the displayed width.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && button.isAllCaps) {
			width += button.paint?.measureText(button.text.toString().uppercase(Locale.getDefault()))!!.toInt()
		} else {
			width += button.paint?.measureText(button.text.toString())!!.toInt()
		}
		return width
	}

	fun isButtonVisible(content: View?): Boolean {
		return content != null && content.visibility == VISIBLE
	}

	/**
	 * Repeats all three lookups whenever any button is still null, so a bar with fewer than three
	 * buttons looks them up on every call.
	 */
	fun findButtons() {
		if (positiveButton == null || neutralButton == null || negativeButton == null) {
			positiveButton = findViewById<Button?>(android.R.id.button1)
			neutralButton = findViewById<Button?>(android.R.id.button3)
			negativeButton = findViewById<Button?>(android.R.id.button2)
		}

		updateOrientation()
	}

	fun isVertical(): Boolean {
		return getOrientation() == VERTICAL
	}

	fun needsVerticalLayout(width: Int): Boolean {
		val buttonCount = getButtonCount()
		// one or three buttons -> vertical orientation
		if (buttonCount == 0) {
			return false
		} else if (buttonCount == 1 || buttonCount == 3) {
			return true
		}

		// With exactly two visible buttons, each button is compared on its own against the inner
		// width, not their sum. Example: width 400 with 16 px padding on each side leaves 368, so
		// a 380 px button forces stacking.
		val buttonBarWidth = width - getPaddingLeft() - getPaddingRight()
		val positiveWidth = measureButtonWidth(positiveButton)
		val neutralWidth = measureButtonWidth(neutralButton)
		val negativeWidth = measureButtonWidth(negativeButton)


		return positiveWidth > buttonBarWidth || neutralWidth > buttonBarWidth || negativeWidth > buttonBarWidth
	}

	fun setHorizontalLayout() {
		setOrientation(LinearLayout.HORIZONTAL)
		reorderButtons()
		setButHorizontal(negativeButton)
		setButHorizontal(positiveButton)
		setButHorizontal(neutralButton)

	}

	/**
	 * Stacked mode uses weight 0 so buttons keep their own size, and the positive button goes on
	 * top.
	 */
	fun setVerticalLayout() {
		setOrientation(LinearLayout.VERTICAL)
		reorderButtons()
		updatePositiveButtonParams()
		updateNeutralButtonParams()
		updateNegativeButtonParams()
	}

	/**
	 * The neutral button is last when stacked, so its top margin is 0 whenever a button above it
	 * is visible. This leaves one gap, from the upper button's bottom margin, between adjacent
	 * buttons.
	 */
	fun updateNeutralButtonParams() {
		if (!isButtonVisible(neutralButton)) {
			return
		}


		val params = neutralButton?.getLayoutParams() as? LinearLayout.LayoutParams ?: return

		params.weight = 0F
		params.topMargin = if (isButtonVisible(negativeButton) || isButtonVisible(positiveButton)) {
			0
		} else buttonVerMargin
		params.bottomMargin = buttonVerMargin
	}

	/**
	 * The negative button follows positive when stacked, so it drops its top margin when positive
	 * is visible.
	 */
	fun updateNegativeButtonParams() {
		if (!isButtonVisible(negativeButton)) {
			return
		}

		val params = negativeButton?.getLayoutParams() as? LinearLayout.LayoutParams

		if (params != null) {

			params.weight = 0F
			params.topMargin = if (isButtonVisible(positiveButton)) 0 else buttonVerMargin
			params.bottomMargin = buttonVerMargin

		}
	}

	/**
	 * The positive button is first when stacked, so it always takes the top margin; its bottom
	 * margin is left as it was, for example from setButHorizontal.
	 */
	fun updatePositiveButtonParams() {
		if (!isButtonVisible(positiveButton)) {
			return
		}

		val params = positiveButton?.getLayoutParams() as? LinearLayout.LayoutParams

		if (params != null) {
			params.weight = 0F
			params.topMargin = buttonVerMargin
		}
	}

	/**
	 * Applies the vertical layout when the bar is already vertical or forced to be,
	 * the horizontal layout otherwise.
	 */
	fun updateOrientation() {
		if (isVertical() || forceVertical) {
			setVerticalLayout()
		} else {
			setHorizontalLayout()
		}
	}


	override fun onFinishInflate() {
		super.onFinishInflate()
		findButtons()
	}

	/**
	 * The first measure supplies the width for the decision. Because switching changes the
	 * children and their params, every path measures a second time so the reported size matches
	 * the final layout.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)

		// With forceVertical, the children are removed, re-added and given vertical params on
		// every pass.
		if (forceVertical) {
			setVerticalLayout()
		}

		if (forceVertical || needsVerticalLayout(getMeasuredWidth())) {

			if (!isVertical()) {
				setVerticalLayout()
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		} else {
			if (isVertical()) {
				setHorizontalLayout()
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		}
	}

	companion object {
	}

	/**
	 * Only the orientation is set here, because the buttons do not exist until onFinishInflate.
	 */
	init {
		val a = context.obtainStyledAttributes(attrs, RoundCircleAttrs.SkyButtonBarLayout)
		forceVertical = a.getBoolean(RoundCircleAttrs.SkyButtonBarLayout_forceVertical, false)
		setOrientation(if (forceVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL)
		a.recycle()
	}

	/**
	 * Orientation is set first so updateOrientation picks the matching layout. After turning this
	 * off, a later measure still stacks when needsVerticalLayout says so.
	 */
	fun setForceVertical(forceVertical: Boolean) {
		this.forceVertical = forceVertical
		setOrientation(if (forceVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL)
		updateOrientation()
	}

}
