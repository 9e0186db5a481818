/*
 * A ConstraintLayout that caps its own height: setting skyMaxHeight stores the cap and asks for a
 * new layout, and onMeasure then shrinks the parent's height spec before normal measuring.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class SkyMaxHeightConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var maxHeight = -1

    var skyMaxHeight: Int
        get() = maxHeight
        set(value) {
            maxHeight = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newHeightMeasureSpec = heightMeasureSpec
        if (maxHeight > 0) {
            // Only the size is capped and the mode kept, so a size of 1200 with a cap of 800
            // measures against 800, while the default -1 leaves specs unchanged.
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(heightMeasureSpec).coerceAtMost(maxHeight),
                View.MeasureSpec.getMode(heightMeasureSpec)
            )
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
