/*
 * A dialog title TextView that, when its last line comes out ellipsized, switches to wrapping over
 * up to four lines. It then sets the text size resolved for textAppearanceMedium and measures
 * again so the new size and line count take effect.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.resources.RoundCircleAttrs

open class SkyDialogTitle(
    context: Context,
    attributeSet: AttributeSet?,
) : AppCompatTextView(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layout?.let {
            // A lineCount of 0 gives 0, so an empty layout never triggers the change.
            val ellipsisCount = if (it.lineCount > 0) it.getEllipsisCount(it.lineCount - 1) else 0
            if (ellipsisCount > 0) {
                isSingleLine = false
                maxLines = 4
                context.obtainStyledAttributes(
                    null,
                    RoundCircleAttrs.textAppearance,
                    android.R.attr.textAppearanceMedium,
                    android.R.style.TextAppearance_Medium
                ).run {
                    getDimensionPixelSize(RoundCircleAttrs.textAppearanceTextSize, 0).run {
                        // A size that resolves to 0 keeps the current text size.
                        if (this != 0) {
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, this.toFloat())
                        }
                    }
                    recycle()
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }
}
