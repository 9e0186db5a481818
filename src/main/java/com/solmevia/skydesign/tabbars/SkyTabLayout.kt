/*
 * A TabLayout that can force a minimum tab width through reflection and, once there are more than
 * three tabs, give each tab view that fixed width after being bound to a ViewPager. It can also
 * set its own height and the indicator height to one value.
 */
package com.solmevia.skydesign.tabbars

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

open class SkyTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {
    private var tabWidth = 0

    companion object

    /**
     * tabWidth is stored even when reflection fails, so setupWithViewPager still applies it; a
     * failure is only logged.
     */
    fun setSkyTabMinWidth(tabWidth: Int) {
        this.tabWidth = tabWidth
        try {
            val declaredField = TabLayout::class.java.getDeclaredField("requestedTabMinWidth")
            declaredField.isAccessible = true
            declaredField.set(this, tabWidth)
        } catch (e: NoSuchFieldException) {
            Log.e("SkyTabLayout", e.toString())
        } catch (e: IllegalAccessException) {
            Log.e("SkyTabLayout", e.toString())
        }
    }

    fun setTabIndicatorAndTabsHeight(height: Int) {
        // Needs layout params already present, as when the view comes from a layout, or this
        // throws.
        layoutParams.height = height
        setSelectedTabIndicatorHeight(height)
    }

    override fun setupWithViewPager(viewPager: ViewPager?) {
        super.setupWithViewPager(viewPager)
        // With more than three tabs every tab view gets the fixed tabWidth, once one has been set.
        if (tabCount > 3 && tabWidth > 0) {
            for (i in 0 until tabCount) {
                val tabView = getTabAt(i)?.view
                val layoutParams = tabView?.layoutParams as ViewGroup.LayoutParams
                layoutParams.width = tabWidth
                tabView?.layoutParams = layoutParams
            }
        }
    }

}
