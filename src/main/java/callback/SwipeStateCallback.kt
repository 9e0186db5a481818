package callback

/** What a swipe-menu item asks of the list that holds it. */
interface SwipeStateCallback {
    /** Told when a swipe crosses the threshold that opens or deletes. */
    fun onSwipeThresholdCrossed()

    fun getSwipeState(): SwipeState

    /** Whether the list is busy (an item animating) and takes no new swipe. */
    fun interface SwipeState {
        fun isBusy(): Boolean
    }
}
