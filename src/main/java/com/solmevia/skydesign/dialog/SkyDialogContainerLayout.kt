/*
 * Sizes a dialog's scroll area once, on the first measure pass, inside a vertical rounded
 * container. The first `super.onMeasure` gives the top bar, title and content their heights. From
 * those it picks a height for the `NestedScrollView`: the content's own height, capped at the
 * dimension budget minus the top bar and title. If a list in the content holds more adapter items
 * than attached children, the scroll view takes the full budget instead. The footer's visibility
 * and margins are adjusted, and a second measure applies the new params. Scroll listeners on the
 * scroll view, and on a `RecyclerView` set up here, show the shadow divider only once content has
 * moved off its top.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DimenIds
import app.resources.IdRes
import com.solmevia.skydesign.round.layout.SkyRoundCircleLinearLayout

class SkyDialogContainerLayout(context: Context, attrs: AttributeSet?) : SkyRoundCircleLinearLayout(context, attrs) {
    
    /**
     * Resolved on first access and truncated to whole pixels.
     */
    private val maxHeight by lazy {
        resources.getDimension(DimenIds.dialogMaxHeight).toInt()
    }
    private val topMarginGap by lazy {
        resources.getDimension(DimenIds.dialogTopMarginGap).toInt()
    }
    /**
     * The space left for the scroll area plus the top bar and title. For example, `maxHeight` 600
     * and gap 40 give 560.
     */
    private val maxScrollHeight by lazy { maxHeight - topMarginGap }
    /**
     * Lets the sizing logic run once per instance, so later measure passes keep the first computed
     * height.
     */
    private var firstMeasure = true

    private var topBar: View? = null
    private var titleView: View? = null
    private var scrollView: NestedScrollView? = null
    private var contentLayout: LinearLayout? = null
    private var scrollShadow: View? = null
    private var footerView: View? = null
    /**
     * A running sum of the list's `dy` deltas. It starts at 0, so the shadow stays hidden until
     * the list moves down.
     */
    private var scrollOffset: Int = 0


    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        topBar = findViewById(IdRes.dialogTopPanel)
        titleView = findViewById(IdRes.dialogButtonPanel)
        scrollView = findViewById(IdRes.dialogScrollView)
        contentLayout = findViewById(IdRes.dialogCustomPanel)
        scrollShadow = findViewById(IdRes.dialogScrollDivider)
        footerView = findViewById(IdRes.dialogFooter)
        // The shadow is removed from layout at `scrollY` 0 and shown once the content is scrolled
        // down.
        scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            scrollShadow?.visibility = if (scrollY <= 0) {
                GONE
            } else {
                VISIBLE
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This pass fills in the measured heights that the budget below reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Only the first call goes on. Every later call returns after the plain measurement.
        if (firstMeasure) {
            firstMeasure = false
        } else {
            return
        }

        val topHeight = topBar?.measuredHeight ?: 0
        val titleHeight = titleView?.measuredHeight ?: 0
        val contentHeight = contentLayout?.measuredHeight ?: 0
        // For example, a budget of 560 with top 80 and title 60 leaves 420. Content of 300 gives
        // 300, and content of 900 gives 420.
        var result = minOf(maxScrollHeight - (topHeight + titleHeight), contentHeight)

        // 内容区第二个子View是列表时，按条目数决定是否使用最大滚动高度
        val recycleView = contentLayout?.getChildAt(1) as? RecyclerView
        if (recycleView != null && recycleView.layoutManager is LinearLayoutManager) {
            val itemCount = recycleView.adapter?.itemCount ?: 0
            val layoutManager = recycleView.layoutManager!!
            // More adapter items than attached children means the list can't show everything at
            // once, so it gets the whole remaining budget.
            if (itemCount > layoutManager.childCount) {
                result = maxScrollHeight - (topHeight + titleHeight)
            }
        }

        // The footer is hidden only when both the top bar and the content measured zero height.
        if (topHeight == 0 && contentHeight == 0) {
            footerView?.visibility = GONE
        } else {
            footerView?.visibility = VISIBLE
        }

        contentLayout?.apply {
            when {
                // A `RecyclerView` as first child gets decoration and scroll tracking. Otherwise
                // the margin changes below apply only when the area is at its cap.
                getChildAt(0) is RecyclerView -> {
                    val recyclerView = getChildAt(0) as? RecyclerView
                    recyclerView?.let {
                        setupRecyclerView(it)
                    }
                }
                // At the cap, the footer loses its top margin and the last content child gets the
                // list bottom margin instead.
                result >= maxScrollHeight - (topHeight + titleHeight) -> {
                    footerView?.apply {
                        val params = layoutParams as? MarginLayoutParams
                        params?.topMargin = 0
                    }
                    if (childCount > 0) {
                        val params = getChildAt(childCount - 1).layoutParams as? MarginLayoutParams
                        params?.bottomMargin = resources.getDimension(DimenIds.dialogListBottomMargin).toInt()
                    }
                }
            }
        }

        // Only updates the params; the final `super.onMeasure` picks up the new height.
        scrollView?.layoutParams?.height = result
        // With no title height, the footer keeps its space through the bottom margin but is
        // invisible rather than gone.
        if (titleHeight == 0) {
            footerView?.apply {
                val params = layoutParams as? LinearLayout.LayoutParams
                params?.bottomMargin = topMarginGap
            }
            footerView?.visibility = INVISIBLE
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Adds bottom spacing to the last adapter item only. `itemCount` is fixed when the decoration
     * is created, so items added later don't move the spacing.
     */
    private class ItemSpacingDecoration(
        private val itemCount: Int,
        private val recyclerView: RecyclerView
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // 如果是最后一个项，设置底部间距
            val position = parent.getChildAdapterPosition(view)
            // For example, `itemCount` 5 matches position 4.
            if (position == itemCount - 1) {
                outRect.bottom = recyclerView.resources.getDimension(DimenIds.dialogListBottomMargin).toInt()
            }
        }
    }

    /**
     * Drops the footer's top margin, adds the last-item spacing, and tracks scrolling to toggle
     * the shadow.
     */
    fun setupRecyclerView(rv:RecyclerView) {
        val itemCount = rv.adapter?.itemCount ?: 0
        footerView?.apply {
            val params = layoutParams as? MarginLayoutParams
            params?.topMargin = 0
        }
        rv.addItemDecoration(ItemSpacingDecoration(itemCount, rv))
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adding each delta keeps the offset at the distance from the top, so a positive
                // value shows the shadow.
                scrollOffset += dy
                scrollShadow?.visibility = if (scrollOffset <= 0) {
                    GONE
                } else {
                    VISIBLE
                }
            }
        })
    }

}
