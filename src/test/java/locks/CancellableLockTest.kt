package locks

import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import org.junit.Assert.assertEquals
import org.junit.Test

class CancellableLockTest {
    @Test
    fun waitIsAbortedByCancelCheck() {
        val inner = ReentrantLock()
        var checks = 0
        val lock = CancellableLock(inner, Runnable { if (++checks == 2) throw CancellationException() }, {})
        Thread { inner.lock() }.apply { start(); join() }
        var aborted = false
        try {
            lock.lock()
        } catch (e: CancellationException) {
            aborted = true
        }
        assertEquals(true, aborted)
        assertEquals(2, checks)
    }
}
