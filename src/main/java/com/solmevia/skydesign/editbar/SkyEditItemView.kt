/*
 * Reads an item size and a layout resource from SkyEditBarItem attributes, then inflates that
 * layout as the single child of this FrameLayout and keeps its TextView and that view's original
 * text colors. The init block must call readAttributes before inflateLayout, because inflation
 * uses the layoutResId it reads.
 */
package com.solmevia.skydesign.editbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.menu.MenuItemBuilder
import app.resources.DimenIds
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.RoundCircleAttrs

class SkyEditItemView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Truncated pixel size from a dimension resource, used as the fallback when the itemSize
     * attribute is absent.
     */
    private val defaultSize = resources.getDimension(DimenIds.editItemDefaultSize).toInt()

    private var itemSize = defaultSize


    private var layoutResId = LayoutRes.editItemView

    val menuItem: MenuItemBuilder? = null

    init {
        readAttributes(attrs)
        inflateLayout()
    }

    /**
     * The warning is suppressed around the lookups of RoundCircleAttrs.SkyEditBarItem entries.
     */
    @SuppressLint("ResourceType")
    private fun readAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs,
            RoundCircleAttrs.SkyEditBarItem
        ).apply {

            itemSize =
                getDimensionPixelSize(RoundCircleAttrs.SkyEditBarItem_itemSize, defaultSize)

            layoutResId =
                getResourceId(RoundCircleAttrs.SkyEditBarItem_itemLayout, LayoutRes.editItemView)

            // The TypedArray is recycled only after both values have been read out of it.
            recycle()
        }
    }




    private lateinit var mTextView: TextView

    private  lateinit  var textColors: ColorStateList

    private fun inflateLayout() {
        // With attachToRoot set to false, this layout's params come from this container, and
        // addView below attaches the view.
        val view = LayoutInflater.from(context).inflate(
            layoutResId,
            this,
            false
        )

        /* 初始化视图引用 */
        mTextView = view.findViewById(IdRes.textview)!!
        // The text colors are captured right after inflation, before any change to the TextView.
        textColors = mTextView.textColors


        /* 添加到容器 */
        addView(view)
    }


}
