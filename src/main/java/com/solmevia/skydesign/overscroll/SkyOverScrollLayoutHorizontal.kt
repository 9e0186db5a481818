/*
 * Turns a vertically built over-scroll layout sideways so that it scrolls horizontally. Once
 * attached, the layout rotates itself -90 degrees and swaps its measure specs. The outer onLayout
 * call moves this view's frame with a nested layout call. That nested call's onLayout lays out the
 * single child rotated 90 degrees, so the child looks upright. The inLayoutRotated flag tells the
 * nested call apart from the outer one.
 */
package com.solmevia.skydesign.overscroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.IdRes

open class SkyOverScrollLayoutHorizontal @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkyOverScrollLayout(context, attrs, defStyleAttr) {
    /**
     * 是否在横向布局中
     */
    private var inLayoutRotated = false

    /**
     * Set to RecyclerView.HORIZONTAL once the layout is attached to a window.
     */
    override var orientation = 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        // Half of height minus width, used to move the frame so the rotated box stays centered.
        // For example, width 400 and height 100 give an offset of -150.
        val offset = (height - width) / 2
        if (inLayoutRotated) {
            var paddingLeft = paddingLeft
            val paddingRight = paddingRight
            val paddingTop = paddingTop
            var paddingBottom = paddingBottom
            val child = getChildAt(0)
            if (child.visibility != View.GONE) {
                // cl and cr swap width and height for the rotated child. cl comes from this view's
                // width less vertical padding and margins and becomes the child's height. cr comes
                // from the height less horizontal padding and margins and becomes the child's
                // width.
                var cl = width - (paddingTop + paddingBottom)
                var cr = height - (paddingRight + paddingLeft)
                val lp = child.layoutParams
                val hasMargin = lp is ViewGroup.MarginLayoutParams
                if (hasMargin) {
                    val mlp = lp as ViewGroup.MarginLayoutParams
                    cl -= mlp.topMargin + mlp.bottomMargin
                    cr -= mlp.leftMargin + mlp.rightMargin
                    paddingBottom += mlp.bottomMargin
                    paddingLeft += mlp.leftMargin
                }

                // Moves the child so that its center stays put when it is rotated 90 degrees about
                // that center. For example, cl 300 and cr 100 give an offsetChild of 100.
                val offsetChild = (cl - cr) / 2
                val innerLeft = offsetChild + paddingBottom
                val innerTop = paddingLeft - offsetChild
                child.rotation = 90f
                child.setTag(IdRes.overScrollChildTag, "GONE")
                child.measure(
                    MeasureSpec.makeMeasureSpec(cr, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cl, MeasureSpec.EXACTLY)
                )
                child.layout(
                    innerLeft,
                    innerTop,
                    innerLeft + cr,
                    innerTop + cl
                )
            }
            // The parent's own layout runs only after the child has been measured and placed.
            super.onLayout(changed, left, top, right, bottom)
        } else {
            // The flag is true only during the nested call, so that call takes the branch above.
            // Resetting it afterwards makes the next layout pass start at this branch again.
            inLayoutRotated = true
            // Keeps the width and height but moves the frame by offset on x and by -offset on y.
            // With offset -150, left moves 150 to the left and top moves 150 down.
            super.layout(left + offset, top - offset, left + offset + width, top - offset + height)
            inLayoutRotated = false
        }
        if (changed) {
            // Whenever the size changes, half of this view's current height is passed as the
            // default maximum offset.
            setDefaultMaxOffset(this.height / 2.0f)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rotates the whole layout so that its vertical axis runs horizontally on screen.
        rotation = -90f
        orientation = RecyclerView.HORIZONTAL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Swap the measure specs because we're rotated.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
    }
}
