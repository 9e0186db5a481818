package overscroll

/** Told how far a view is over-scrolled, in pixels. */
fun interface OverScrollListener {
    fun onOverScroll(offset: Int)
}
