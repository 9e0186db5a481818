/*
 * Shows a row of tabs, one clickable view per TabItem, inside an inner horizontal LinearLayout,
 * and keeps the selected index in step with a ViewPager. setTabTitles stores the items and calls
 * populateTabs, which clears the container, inserts each item's view at its index through addTab
 * and addTabView, then calls refreshTabStyles. refreshTabStyles gives the selected tab the
 * selected text color and background resource, and the other tabs the normal ones. A tab click
 * sets the pager's currentItem, and the pager's page listener updates selectedPosition; tab styles
 * change only when refreshTabStyles runs again. Clicks are ignored while inSwitchState is true,
 * and saved instance state carries only currentPosition.
 */
package com.solmevia.skydesign.tabbars.bottom

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import tabbar.ITabBar
import tabbar.SavedState
import tabbar.TabItem
import app.resources.ColorIds
import java.util.Locale

/**
 * Has only the two-argument constructor, so it is built by XML inflation or with an explicit
 * AttributeSet.
 */
open class SlidingTabStrip(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    private var viewPager: ViewPager? = null

    /**
     * Read by getName and stored in saved state; in this class only onRestoreInstanceState assigns
     * it.
     */
    private var currentPosition = 0
    /**
     * The index that refreshTabStyles paints as selected. It starts at 0 and is set from the pager
     * in setViewPager and in onPageSelected.
     */
    var selectedPosition = 0
        private set

    /**
     * Each channel delta is the selected value minus the normal value, computed once by
     * getColorData; for example, normal red 0x66 and selected red 0xFF give 153.
     */
    private var redDelta = 0
    private var inSwitchState = false

    private var greenDelta = 0
    /**
     * A copy of tabs.size taken by populateTabs. refreshTabStyles loops up to this count, so it
     * styles nothing before the first populate.
     */
    private var tabCount = 0
    private var blueDelta = 0

    private var selectTabTextColor = Color.BLACK
    private var defaultIndicatorColor = Color.WHITE

    private var tabs: List<TabItem> = ArrayList()
    private var tabContainer: LinearLayout? = null

    private var normalColor: Int = 0
    private var normalTabTextColor = 0
    private lateinit var tabLayoutParams: LinearLayout.LayoutParams
    private var locale: Locale? = null
    init {

        // LinearLayout skips onDraw by default, and clearing this flag lets the strip draw.
        setWillNotDraw(false)
        tabContainer = LinearLayout(getContext()).apply {
            orientation = HORIZONTAL
        }
        tabContainer?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        tabContainer?.gravity = Gravity.CENTER_VERTICAL

        addView(tabContainer)
        normalColor = context.resources.getColor(ColorIds.tabTextNormal,null)
        normalTabTextColor = normalColor
        selectTabTextColor = context.resources.getColor(ColorIds.tabTextSelected,null)

        // Width 0 with weight 1 splits the container width equally among the tabs. The same params
        // object is passed to every addView call.
        tabLayoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
        tabLayoutParams.gravity = Gravity.CENTER_VERTICAL

        if (locale == null) {
            locale = resources.configuration.locale
        }

        // Must run after both colors are loaded; the color setters below do not run it again.
        getColorData()

    }


    private fun getColorData() {
        redDelta = Color.red(selectTabTextColor) - Color.red(normalColor)
        greenDelta = Color.green(selectTabTextColor) - Color.green(normalColor)
        blueDelta = Color.blue(selectTabTextColor) - Color.blue(normalColor)

    }

    /**
     * The view is removed first, so re-adding a view that is already in this container does not
     * add it twice. position must not exceed the container's current child count.
     */
    fun addTabView(position: Int, view: View) {
        view.isFocusable = true
        view.setOnClickListener {
            if (this.inSwitchState) { //切换过程中忽略点击
                return@setOnClickListener
            }
            // Hidden or gone tabs do not switch pages. Setting currentItem makes the pager fire
            // onPageSelected, which updates selectedPosition.
            if(view.visibility == View.VISIBLE){
                viewPager?.currentItem = position
            }
        }
        tabContainer?.removeView(view)
        tabContainer?.addView(view, position, tabLayoutParams)

    }

    /**
     * When createView returns null, nothing is added for that item.
     */
    fun addTab(position: Int, tabItem: TabItem) {
        val iTab = tabItem.createView(context)
        if (iTab != null) {
            addTabView(position, iTab)
        }
    }


    fun populateTabs() {
        // Clearing first means repeated calls rebuild the row instead of appending to it.
        tabContainer?.removeAllViews()
        tabCount = tabs.size

        for (i in 0 until tabCount) {
            addTab(i, tabs[i])
        }
        refreshTabStyles()
    }

    /**
     * Works on the views the TabItem returns, not on the container's children; a null title or
     * icon view is skipped.
     */
    fun refreshTabStyles() {
        for (i in 0 until tabCount) {
            val tab = tabs[i]
            if (i == selectedPosition) {
                tab.getTitleView()?.setTextColor(selectTabTextColor)
                tab.getIconView()
                    ?.setBackground(resources.getDrawable(tab.getBackgroundRes(context, true), null))
            } else {
                tab.getTitleView()?.setTextColor(normalTabTextColor)
                tab.getIconView()
                    ?.setBackground(resources.getDrawable(tab.getBackgroundRes(context, false), null))
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException when tabs is empty or currentPosition is past its end.
     */
    fun getName(): String {
        return tabs[currentPosition].getTitle()
    }

    /**
     * Returns the live list size, which can differ from tabCount until populateTabs runs again.
     */
    fun getTabCount(): Int {
        return tabs.size
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Any other Parcelable type throws ClassCastException; the state must come from
        // onSaveInstanceState.
        state as SavedState
        val superState: Parcelable? = state.superState
        super.onRestoreInstanceState(superState)
        this.currentPosition = state.position
        requestLayout()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState: Parcelable? = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.position = currentPosition
        return savedState
    }

    private var iTabBar: ITabBar? = null

    fun setITabBar(iTabBar: ITabBar) {
        this.iTabBar = iTabBar
    }

    /**
     * While true, the click listeners set in addTabView return without changing the page.
     */
    fun setInSwitchState(inSwitchState: Boolean) {
        this.inSwitchState = inSwitchState
    }

    /**
     * Takes effect on the next refreshTabStyles call; the color deltas are not recomputed.
     */
    fun setNormalTabTextColor(color: Int) {
        normalTabTextColor = color
    }

    fun setSelectTabTextColor(color: Int) {
        selectTabTextColor = color
    }

    /**
     * Replacing the list always rebuilds and restyles every tab.
     */
    fun setTabTitles(titles: List<TabItem>) {
        tabs = titles
        populateTabs()
    }

    /**
     * Each call adds another listener. The identity check stops listeners from earlier pagers
     * changing selectedPosition, and passing null makes tab clicks do nothing.
     */
    fun setViewPager(pager: ViewPager?) {
        viewPager = pager
        pager?.let { selectedPosition = it.currentItem }
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (viewPager === pager) {
                    selectedPosition = position
                }
            }
        })
    }
}
