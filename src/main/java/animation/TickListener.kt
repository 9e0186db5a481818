package animation

/** One tick of a [FrameTicker]. */
fun interface TickListener {
    fun onTick()
}
