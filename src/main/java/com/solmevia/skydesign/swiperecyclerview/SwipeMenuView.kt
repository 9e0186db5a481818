/*
 * The menu layer behind a swipeable RecyclerView row, holding a left and a right menu image.
 * Clicks on either image go to menuClickListener with the menu index, the view, the row's adapter
 * position and the builder's enabled flag. mViewHolder must be assigned before any click arrives.
 * smallOpenWidth picks a width from dimension resources based on the builder's menu mode.
 */
package com.solmevia.skydesign.swiperecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.R
import swipe.OnSwipeMenuItemClickListener

class SwipeMenuView @JvmOverloads constructor(
    var mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr), View.OnClickListener {
     var mSwipeMenuBuilder: SwipeMenuBuilder? = null
        set(swipeMenuBuilder) {
            field = swipeMenuBuilder
        }
     /**
      * Reading this before it is assigned throws, so onClick fails if the listener is set but no
      * holder is.
      */
     lateinit var mViewHolder: RecyclerView.ViewHolder
     var menuClickListener: OnSwipeMenuItemClickListener? = null
     private var mMenu1: ImageView? = null
     private var mMenu2: ImageView? = null

     val menu1: View?
        get() = mMenu1

     val menu2: View?
        get() = mMenu2

    init {
        inflate(mContext, R.layout.sky_smooth_menu, this)
        mMenu1 = findViewById(R.id.sky_smooth_menu_one_left)
        mMenu2 = findViewById(R.id.sky_smooth_menu_one_right)
        mMenu1?.setOnClickListener(this)
        mMenu2?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (menuClickListener != null) {
            // l() is the holder's adapter position, -1 when it has none
            if (mViewHolder.adapterPosition == -1) {
                return
            }
            if (v.id == R.id.sky_smooth_menu_one_left) {
                // The enabled flag falls back to false when no builder is set.
                menuClickListener?.onItemClick(0, menu1, mViewHolder.adapterPosition, mSwipeMenuBuilder?.isMenuEnabled() ?: false)
            } else if (v.id == R.id.sky_smooth_menu_one_right) {
                menuClickListener?.onItemClick(1, menu2, mViewHolder.adapterPosition, mSwipeMenuBuilder?.isMenuEnabled() ?: false)
            }
        }
    }

     val menu1AreaWidth: Int
        get() = resources.getDimensionPixelSize(R.dimen.sky_smooth_menu_one_left_area_width)

     /**
      * Returns 0 when no builder is set or its mode is neither ONE nor TWO; ONE and TWO each read
      * their own dimension.
      */
     val smallOpenWidth: Int
        get() {
            if (mSwipeMenuBuilder == null) return 0
            var width = 0
            if (mSwipeMenuBuilder!!.getMenuMode() == SwipeMenuBuilder.MenuMode.ONE) {
                width =
                    mContext.resources.getDimensionPixelSize(R.dimen.sky_smooth_menu_one_left_small_open_width)
            } else if (mSwipeMenuBuilder!!.getMenuMode() == SwipeMenuBuilder.MenuMode.TWO) {
                width =
                    mContext.resources.getDimensionPixelSize(R.dimen.sky_smooth_menu_two_small_open_width)
            }
            return width
        }
}
