package swipe

import android.view.View

/** Told that an item of a swipe list was long-pressed; returns whether it took the press. */
fun interface SwipeItemLongClickListener {
    fun onItemLongClick(swipeView: View, itemView: View, position: Int): Boolean
}
