/*
 * Text chip that can show a clear icon as its right compound drawable and report taps on it
 * through a separate listener. setCloseIconEnable toggles both the flag and the icon. onTouchEvent
 * passes events to handleCloseTouch only while the flag, a listener and a right drawable are all
 * present. Touches inside the icon's strip at the right edge consume the down event and fire the
 * listener on the up event, while other touches keep normal TextView handling.
 */
package com.solmevia.skydesign.chips

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.solmevia.skydesign.R

/**
 * Sky Chips
 * @constructor
 */
class SkyChips(context: Context) : TextView(context) {
    private var closeIconEnabled = false

    /**
     * Bounds are set here because setCompoundDrawables, unlike the intrinsic-bounds variant, uses
     * the bounds already on the drawable.
     */
    private var closeIcon: Drawable? = context.getDrawable(R.drawable.clear_button_icon)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    private var closeClickListener: View.OnClickListener? = null
    protected var closeIconMargin = 0

    fun handleCloseTouch(event: MotionEvent): Boolean {
        return if (!isCloseIconTouched(event)) {
            super.onTouchEvent(event)
        } else when (event.action) {
            // Consuming the down event makes the rest of the gesture, including the up event, come
            // to this view.
            MotionEvent.ACTION_DOWN -> true
            MotionEvent.ACTION_UP -> {
                closeClickListener?.onClick(this)
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    fun isCloseIconTouched(event: MotionEvent): Boolean {
        // Example: width 200, icon 40 and margin 0 give a hit strip where x is strictly between
        // 160 and 200.
        val closeStart = width - (compoundDrawables[COMPOUND_DRAWABLE_RIGHT]?.intrinsicWidth ?: 0) - closeIconMargin
        val closeEnd: Int = this.width
        return event.x > closeStart && event.x < closeEnd
    }

    fun updateCloseIcon(show: Boolean) {
        val drawableRight = if (show) closeIcon else null
        setCompoundDrawables(
            compoundDrawables[COMPOUND_DRAWABLE_LEFT],
            compoundDrawables[COMPOUND_DRAWABLE_TOP],
            drawableRight,
            compoundDrawables[COMPOUND_DRAWABLE_BOTTOM]
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (closeIconEnabled && closeClickListener != null && compoundDrawables[COMPOUND_DRAWABLE_RIGHT] != null) {
            handleCloseTouch(event)
        } else {
            super.onTouchEvent(event)
        }
    }

    fun setCloseClickListener(listener: View.OnClickListener?) {
        closeClickListener = listener
    }

    fun setCloseIconEnable(enable: Boolean) {
        closeIconEnabled = enable
        updateCloseIcon(enable)
    }

    companion object {
        private const val COMPOUND_DRAWABLE_BOTTOM = 3
        private const val COMPOUND_DRAWABLE_TOP = 1
        private const val COMPOUND_DRAWABLE_RIGHT = 2
        private const val COMPOUND_DRAWABLE_LEFT = 0
    }
}
