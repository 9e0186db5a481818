package swipe

import com.solmevia.skydesign.swiperecyclerview.SwipeMenuBuilder

/** Gives the swipe menu of the items of one view type. */
fun interface SwipeMenuCreator {
    fun onCreateMenu(viewType: Int): SwipeMenuBuilder
}
