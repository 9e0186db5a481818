package swipe

import android.view.View

/** Told which swipe-menu button of which list item was clicked. */
fun interface OnSwipeMenuItemClickListener {
    fun onItemClick(menuIndex: Int, menuView: View?, adapterPosition: Int, menuEnabled: Boolean)
}
