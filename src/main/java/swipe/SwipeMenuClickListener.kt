package swipe

import android.view.View

/** Told which menu button ([index]) of the item at [position] of a swipe list was clicked. */
fun interface SwipeMenuClickListener {
    fun onItemMenuClick(position: Int, menuView: View?, index: Int, menuEnabled: Boolean)
}
