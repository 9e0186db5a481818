/*
 * Shows a row of page dots that follows a ViewPager or manual selection, dimming every dot but the
 * current one and, from 21 dots up, scrolling the row and fading the dots at its edges.
 * setViewPager registers the view as a page-change listener and passes the adapter count to
 * setPageCount, which rebuilds the dot views. Pager scroll offsets cross-fade neighbouring dots,
 * while selection goes through selectDot and, with a pager bound, moveToDot and updateEdgeDots.
 * currentDot, edgeOffset and needRightMark are shared between these paths, so dots must be built
 * by setPageCount before any selection.
 */
package com.solmevia.skydesign.indicator

import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.util.AttributeSet
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import animation.FrameTicker
import animation.TickListener
import app.interpolator.EaseInterpolator
import app.resources.IdRes
import app.resources.LayoutRes
import app.ui.appbar.DensityUtils
import app.view.TouchAreaHelper

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ViewPager.OnPageChangeListener {
    /**
     * Read only in rebuildDots; dot clicks are bound only when this is true, and null counts as
     * off.
     */
    private var clickEnabled: Boolean? = null
    private var currentDot: Int = 0
    private var dotCount: Int = 0
    private var dotDrawable: Drawable? = null
    private lateinit var dotsLayout: LinearLayout
    /**
     * Net number of one-dot shifts the row has made; updateEdgeDots changes it and uses it as the
     * index of the leftmost faded dot.
     */
    private var edgeOffset: Int = 0
    private var TAG: String? = null
    private lateinit var inflater: LayoutInflater
    private lateinit var leftMarks: LinearLayout
    private var mViewPager: ViewPager? = null
    private var needRightMark: Boolean = false
    private lateinit var rightMarks: LinearLayout
    private lateinit var scroller: HorizontalScrollView
    /**
     * Index of the last clicked dot; the click ticker steps currentDot towards it one dot at a
     * time.
     */
    private var targetDot: Int = 0

    init {
        // Edge marks on both sides of a horizontally scrolling row of dots.
        inflater = LayoutInflater.from(context)
        gravity = Gravity.CENTER
        leftMarks = LinearLayout(context)
        rightMarks = LinearLayout(context)
        dotsLayout = LinearLayout(context)
        // dotsLayout is the scroller's only child, and the scroll bar is hidden so only the dots
        // show.
        scroller = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            addView(dotsLayout)
        }
        // Children are added left to right: left marks, the scrolling dots, right marks.
        addView(leftMarks)
        addView(scroller)
        addView(rightMarks)
    }

    fun setPageCount(pageCount: Int, currentPage: Int) {
        dotCount = pageCount
        // An out-of-range currentPage keeps the old currentDot if it still fits, else resets to 0;
        // with 5 pages, page 7 and currentDot 3, the dot stays 3.
        if (currentPage in 0 until pageCount) {
            currentDot = currentPage
        } else if (currentDot !in 0 until pageCount) {
            currentDot = 0
        }
        // 0 is VISIBLE and 8 is GONE, so the indicator hides itself for zero or one page.
        visibility = if (pageCount > 1) 0 else 8
        rebuildDots()
    }

    private fun isDotVisible(index: Int): Boolean {
        var result: Boolean
        val target = dotsLayout.getChildAt(index)
        val rect = Rect()
        scroller.getHitRect(rect)
        // True when any part of the dot lies inside the visible area, which moveToDot uses to
        // decide whether to scroll.
        if (target.getLocalVisibleRect(rect)) {
            result = true
            Log.d(TAG, "isSelectDotsVisible  visible")
        } else {
            result = false
            Log.d(TAG, "isSelectDotsVisible  inVisible")
        }
        return result
    }

    private fun updateScrollAlphas(start: Int, positionOffset: Float) {
        var offset = positionOffset
        var first = start

        // Clamps start into 0..dotCount-1 so it always names an existing dot.
        first = if (first < 0) 0 else if (first > this.dotCount - 1) {
            this.dotCount - 1
        } else {
            first
        }
        // Keeps both alphas between 0.15 and 0.85; at position 2 with offset 0.4, dot 3 gets 0.4
        // and dot 2 gets 0.6.
        offset = if (offset < 0.15F) {
            0.15F
        } else {
            if (offset > 0.85F) 0.85F else offset
        }
        if (first < 3) {
            dotsLayout.getChildAt(first + 1)?.setAlpha(offset)
            dotsLayout.getChildAt(first)?.setAlpha(1.0f - offset)
        } else if (first < this.dotCount - 1) {
            dotsLayout.getChildAt(first)?.setAlpha(1.0f - offset)
            dotsLayout.getChildAt(first + 1)?.setAlpha(offset)
        }
    }

    fun selectDot(toPage: Int) {
        // Without a pager every dot drops to 0.15 and the chosen one goes to 1.0; an out-of-range
        // toPage changes no alpha but is still stored.
        if (mViewPager == null) {
            if (toPage in 0 until this.dotCount) {
                var i = 0
                val f = this.dotCount
                while (i < f) {
                    dotsLayout.getChildAt(i).setAlpha(0.15f)
                    i++
                }
                dotsLayout.getChildAt(toPage).setAlpha(1.0f)
            }
            currentDot = toPage
        } else {
            // currentDot is set only after moveToDot, which compares against the old value to pick
            // a direction.
            moveToDot(toPage)
            currentDot = toPage
        }
    }

    private fun unbindViewPager() {
        mViewPager?.removeOnPageChangeListener(this)
        // Clearing the reference sends later selectDot calls down the pager-less path.
        mViewPager = (null as ViewPager?)
    }

    private fun bindDotClicks() {
        val f = dotCount
        for (i in 0 until f) {
            val dot = dotsLayout.getChildAt(i)
            dot.let { view ->
                TouchAreaHelper.expandTouchArea(view, DensityUtils.dpToPx(4.0f))
                view.setOnClickListener { click ->
                    targetDot = i
                    Log.d(TAG, "setDotClick curDot:$currentDot  clickDot:$targetDot")
                    // Absolute distance to the clicked dot; tapping the current dot does nothing.
                    var move = targetDot - currentDot
                    move = if (move < 0) -move else {
                        if (move == 0) return@setOnClickListener
                        else move
                    }
                    // Steps one dot per tick until the clicked dot is reached
                    val tickDelta = (750.0f / move).toLong()
                    val frame = FrameTicker(tickDelta, move)
                    frame.setTickListener(TickListener {
                        // Each tick moves one dot towards targetDot; of the two alpha calls, the
                        // second one's values are the ones that stay.
                        if (targetDot - currentDot > 0) {
                            updateScrollAlphas(currentDot, 0.15f)
                            updateScrollAlphas(currentDot, 0.85f)
                            moveToDot(currentDot + 1)
                            currentDot += 1
                        } else {
                            updateScrollAlphas(currentDot, 0.85f)
                            updateScrollAlphas(currentDot, 0.15f)
                            moveToDot(currentDot - 1)
                            currentDot -= 1
                        }
                        // Keeps a bound pager on the same page as the stepped dot.
                        mViewPager?.setCurrentItem(currentDot)
                    })
                    frame.start()
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // State 0 means the pager is idle; dots above 15 and before the last three get their right
        // neighbour set to 0.11.
        if (state == 0 && 15 < this.currentDot && this.currentDot < this.dotCount - 3) {
            dotsLayout.getChildAt(this.currentDot + 1)?.setAlpha(0.11f)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        updateScrollAlphas(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        selectDot(position)
    }

    private fun rebuildDots() {
        // Both are cleared so dotsLayout can be re-added as the scroller's single child.
        dotsLayout.removeAllViews()
        scroller.removeAllViews()
        for (i in 0 until this.dotCount) {
            // Each dot is inflated, given dotDrawable if set, added, and dimmed to 0.15 before the
            // current dot is raised to 1.0.
            val dot = inflater.inflate(LayoutRes.dot_item, null)
            dot.let { view ->
                dotDrawable?.let { drawable ->
                    view.findViewById<ImageView>(IdRes.dot)!!.setImageDrawable(drawable)
                }
                dotsLayout.addView(view)
                var selected = dotsLayout.getChildAt(i)
                selected.isSelected = true
                var alpha = dotsLayout.getChildAt(i)
                alpha.setAlpha(0.15f)
            }
        }
        scroller.addView(dotsLayout)
        dotsLayout.getChildAt(this.currentDot)?.setAlpha(1.0f)
        // Swallow touches so the dots can only be scrolled programmatically
        scroller.setOnTouchListener { view, event -> true }
        scroller.isFillViewport = true
        // A shift of 0 hides the marks below 21 dots, otherwise re-fades the edges without moving
        // edgeOffset.
        updateEdgeDots(0)
        if (clickEnabled as? Boolean == true) {
            bindDotClicks()
        }
    }

    private fun moveToDot(toDot: Int) {
        // Rows under 21 dots never scroll.
        if (dotCount < 21) return

        if (currentDot < toDot) {
            Log.d(TAG, "right ----->:$toDot")

            if (needRightMark) {
                // Appends one mark after the last dot, then clears the flag so it is added only
                // once.
                val mark = inflater.inflate(LayoutRes.dot_mark, null)
                dotsLayout.addView(mark)
                needRightMark = false
            }

            // Moving right scrolls one dot width, measured from child 1, when the dot three ahead
            // is hidden; inside the last three dots it always scrolls.
            if (toDot < dotCount - 3) {
                if (!isDotVisible(toDot + 3)) {
                    scroller.smoothScrollBy(dotsLayout.getChildAt(1).width, 0)
                    updateEdgeDots(1)
                }
            } else {
                scroller.smoothScrollBy(dotsLayout.getChildAt(1).width, 0)
                updateEdgeDots(1)
            }
        }
        if (currentDot > toDot) {
            Log.d(TAG, "left ----->:$toDot")

            // Moving left scrolls back one dot when the dot three behind is hidden.
            if (toDot > 2) {
                if (!isDotVisible(toDot - 3)) {
                    scroller.smoothScrollBy(-dotsLayout.getChildAt(1).width, 0)
                    updateEdgeDots(-1)
                }
            } else {
                val translation = dotsLayout.getChildAt(0).translationX
                val by = (dotsLayout.getChildAt(1).width * (3 - toDot)).toFloat()
                if (translation < by) {
                    val f = dotCount
                    var i = 0
                    while (i < f) {
                        val view = dotsLayout.getChildAt(i)

                        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, by).apply {
                            interpolator = EaseInterpolator()
                            duration = 250L
                            start()
                        }
                        i++
                    }
                    updateEdgeDots(-1)
                } else {
                    var scrollX = dotsLayout.getChildAt(1).width.toFloat()
                    scroller.smoothScrollBy(-dotsLayout.getChildAt(1).width, 0)
                    if (scrollX < 3 * scrollX) {
                        updateEdgeDots(-1)
                    }
                }
            }
        }
    }

    private fun updateEdgeDots(shift: Int) {
        // Below 21 dots both mark strips are GONE and no edge fading is applied.
        if (dotCount < 21) {
            leftMarks.visibility = 8
            rightMarks.visibility = 8
            return
        }
        leftMarks.visibility = 0
        rightMarks.visibility = 0
        if (shift > 0) {
            edgeOffset += 1
        } else if (shift < 0) {
            edgeOffset -= 1
        }
        // Past three steps left of the start the alphas are left as they are.
        if (edgeOffset < -3) {
            return
        }

        val f = dotCount
        // Resets all but the current dot to base alpha before the edge fades are applied.
        for (i in 0 until f) {
            if (i != currentDot) {
                dotsLayout.getChildAt(i).setAlpha(0.15f)
            }
        }
        // Fade the three dots at each visible edge progressively
        val edgeIndex = edgeOffset + 21 - 4
        // getChildAt yields null past the last child, so a missing dot ends in a caught
        // NullPointerException and a log line.
        try {
            if (edgeOffset >= 0) {
                dotsLayout.getChildAt(edgeOffset).setAlpha(0.03f)
            }
            if (edgeOffset >= -1) {
                dotsLayout.getChildAt(edgeOffset + 1).setAlpha(0.07f)
            }
            if (edgeOffset >= -2) {
                dotsLayout.getChildAt(edgeOffset + 2).setAlpha(0.11f)
            }
            if (edgeIndex < dotCount) {
                dotsLayout.getChildAt(edgeIndex).setAlpha(0.11f)
            }
            if (edgeIndex < dotCount - 1) {
                dotsLayout.getChildAt(edgeIndex + 1).setAlpha(0.07f)
            }
            if (edgeIndex < dotCount - 2) {
                dotsLayout.getChildAt(edgeIndex + 2).setAlpha(0.03f)
            }
        } catch (e: NullPointerException) {
            Log.e(TAG, "updateEdgeDotsView error:$edgeOffset")
        }
    }

    fun setViewPager(pager: ViewPager) {
        val adapter = pager.adapter

        // A pager without an adapter is ignored and the earlier binding stays.
        if (adapter == null) return
        // Dropping the old listener first keeps only one pager reporting to this view.
        unbindViewPager()
        this.mViewPager = pager
        pager.addOnPageChangeListener(this)

        adapter?.let {
            // The adapter count and the pager's current item rebuild the dots with the right one
            // lit.
            val count = it.count
            val currentPage = pager.currentItem
            setPageCount(count, currentPage)
        }
    }
}
