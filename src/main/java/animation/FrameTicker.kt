package animation

import android.os.Handler
import android.os.Looper

/** Calls its listener [count] times on the main thread, one call every [tickDelta] ms. */
class FrameTicker(private val tickDelta: Long, private val count: Int) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: TickListener? = null
    private var done = 0

    fun setTickListener(listener: TickListener?) {
        this.listener = listener
    }

    fun start() {
        done = 0
        handler.postDelayed(::tick, tickDelta)
    }

    private fun tick() {
        if (done >= count) return
        done++
        listener?.onTick()
        if (done < count) handler.postDelayed(::tick, tickDelta)
    }
}
