/*
 * A horizontal row of equal-width PIN cells, each with a dot that shows once the entered code
 * reaches that cell. Changing pinCount calls rebuildCells, which replaces all child views and
 * wraps each inflated cell in a PinCell that styles it. Setting pinCode only switches the dots of
 * the current cells. onMeasure takes the width it is given and makes each cell square.
 */
package com.solmevia.skydesign.secure

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isInvisible
import com.solmevia.skydesign.utils.dpToPx
import com.solmevia.skydesign.R

class SkyPinView(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {

    companion object {
        const val DEFAULT_PIN_COUNT = 6
        const val DEFAULT_GAP_SIZE = 8f // dp
    }

    private var cells: List<PinCell> = emptyList()

    /**
     * Setting the same count does nothing; any other value discards and re-inflates every cell, so
     * dots show no code until pinCode changes again.
     */
    var pinCount: Int = DEFAULT_PIN_COUNT
        set(value) {
            if (field == value) return
            field = value
            rebuildCells()
        }

    /**
     * Cell margins read this value only in rebuildCells, so a new gap reaches existing cells only
     * after the next rebuild.
     */
    var gapSize: Int = dpToPx(DEFAULT_GAP_SIZE)
        set(value) {
            field = value
            requestLayout()
        }

    var pinCode: String = ""
        set(value) {
            if (field == value) return
            field = value
            // Only the code's length matters: with six cells, "123" shows the dots of cells 0 to 2
            // and hides cells 3 to 5.
            cells.forEachIndexed { index, cell ->
                cell.dotView.isInvisible = index >= pinCode.length
            }
        }

    init {
        orientation = HORIZONTAL
        rebuildCells()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val screenWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Example: width 360, gapSize 16, six cells and no padding give (360 - 80) / 6 = 46 after
        // integer division.
        val cellWidth = (screenWidth - gapSize * (pinCount - 1) - paddingStart - paddingEnd) / pinCount
        // A negative cell width (gaps wider than the view) is clamped to 0, leaving only the
        // vertical padding.
        val cellHeight = cellWidth.coerceAtLeast(0) + paddingTop + paddingBottom
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
        )
    }

    private fun rebuildCells() {
        removeAllViews()
        cells = (0 until pinCount).map {
            val cellView = LayoutInflater.from(context).inflate(R.layout.sky_pin_cell, null)
            val params = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply {
                // The first cell has no start margin, so pinCount - 1 gaps fit the width used in
                // onMeasure.
                if (it != 0) marginStart = gapSize
            }
            addView(cellView, params)
            PinCell(cellView)
        }
    }

    class PinCell(cellView: View) {

        val dotView: View = cellView.findViewById(R.id.sky_secure_dot_view)!!

        init {
            cellView.background = GradientDrawable().apply {
                setStroke(
                    dpToPx(1f),
                    cellView.resources.getColor(R.color.sky_pin_cell_stroke, null)
                )
                cornerRadius = dpToPx(8f).toFloat()
            }

            dotView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(
                    dotView.resources.getColor(R.color.sky_pin_dot, null)
                )
            }

            dotView.isInvisible = true
        }
    }

}
