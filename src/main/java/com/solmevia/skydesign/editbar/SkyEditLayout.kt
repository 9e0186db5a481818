/*
 * A LinearLayout that reads a maximum item count, an item layout, and one menu icon and title from
 * SkyEditBarLayout attributes while it is constructed, turning the icon and title into a
 * MenuItemImpl. It also holds a click callback that both setMMenuItemClick and
 * setMenuItemClickListener write and mMenuItemClick reads back.
 */
package com.solmevia.skydesign.editbar

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.menu.Menu
import app.menu.MenuItemBuilder
import app.resources.DefaultIds
import app.resources.DimenIds
import app.resources.LayoutRes
import app.resources.RoundCircleAttrs
import app.resources.Strings

open class SkyEditLayout(paramContext: Context, paramAttributeSet: AttributeSet?) :
    LinearLayout(paramContext, paramAttributeSet) {

    private var styleRes = LayoutRes.editLayoutItem
    /**
     * Stays 5 when the maxItemCount attribute is absent.
     */
    private var maxItems = 5

    private val items = mutableListOf<MenuItemBuilder>()

    private var menuItem: MenuItemBuilder? = null

    private var menuItemClickListener: ((MenuItemBuilder) -> Boolean)? = null // 添加事件监听器

    // inflater实例
    private val mInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * Property initializers run in declaration order before this block, so the defaults above are
     * set first and readAttributes can then overwrite them.
     */
    init {
        readAttributes(paramAttributeSet)
    }


    /**
     * Measures from this view's left edge to the right edge of the window's visible frame, minus
     * an offset dimension: a right edge of 1080, a left edge of 200 and an offset of 16 give 864.
     */
    private fun getWindowOffsetX(): Int {
        val windowRect = Rect()
        val parentRect = Rect()
        getWindowVisibleDisplayFrame(windowRect)
        getGlobalVisibleRect(parentRect)
        return windowRect.right - parentRect.left - context.resources.getDimensionPixelOffset(
            DimenIds.editLayoutOffsetX
        )
    }


    protected fun readAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs,
            RoundCircleAttrs.SkyEditBarLayout
        ).apply {
            // 加载最大item数量
            maxItems = getInteger(RoundCircleAttrs.SkyEditBarLayout_maxItemCount, 5)

            // 加载布局
            styleRes = getResourceId(RoundCircleAttrs.SkyEditBarLayout_itemLayout, LayoutRes.editLayoutItem)

            // 加载菜单和图标
            addMenuItem(
                getResourceId(RoundCircleAttrs.SkyEditBarLayout_menuIcon, DefaultIds.defaultMenuIcon),
                getString(RoundCircleAttrs.SkyEditBarLayout_menuTitle)
            )

            // Recycled only after addMenuItem has read the icon and title out of the array.
            recycle()
        }
    }

    /**
     * Each call replaces the single stored menuItem; it does not add anything to items.
     */
    fun addMenuItem(iconId: Int, title: String?) {
        menuItem = MenuItemImpl(context).apply {
            setIcon(iconId)
            // A null or empty title falls back to the default title string resource.
            if (title.isNullOrEmpty()) {
                setTitle(Strings.defaultMenuTitle)
            } else {
                setTitle(title)
            }
            setVisible(true)
            setEnabled(true)
        }
    }

    val mMenu: Menu? = null
    val mMenuItemClick: ((MenuItemBuilder) -> Boolean)?
        get() = menuItemClickListener

    fun setMMenu(value: Menu?) {}
    fun setMMenuItemClick(value: ((MenuItemBuilder) -> Boolean)?) {
        menuItemClickListener = value
    }


    open fun setMenu(menu: Menu?) {}

    /**
     * Writes the same field as setMMenuItemClick, so whichever runs last wins.
     */
    open fun setMenuItemClickListener(listener: ((MenuItemBuilder) -> Boolean)?) {
        menuItemClickListener = listener
    }




    companion object{

    }
}
