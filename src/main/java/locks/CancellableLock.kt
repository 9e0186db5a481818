package locks

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

// A lock that can be cancelled while waiting for the lock to become available.
// Interruptions while waiting are passed to the interruptedExceptionHandler parameter.
class CancellableLock(
    lock: Lock,
    val checkCancelled: Runnable,
    val interruptedExceptionHandler: (InterruptedException) -> Unit
) : LockWrapper(lock) {
    constructor(
        checkCancelled: Runnable,
        interruptedExceptionHandler: (InterruptedException) -> Unit
    ) : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    /**
     * Polls in 50 ms slices instead of blocking, so checkCancelled runs between attempts and can
     * abort the wait by throwing.
     */
    override fun lock() {
        try {
            // Returns only once the lock is held, when checkCancelled throws, or after an
            // interrupt has been passed to the handler.
            while (true) if (lock.tryLock(50, TimeUnit.MILLISECONDS))
                break // got the lock, break out of loop
            else checkCancelled.run() // check if we should be cancelled
        } catch (e: InterruptedException) {
            // On interrupt the lock is not held, yet lock() returns normally, so callers must not
            // assume ownership after the handler runs.
            interruptedExceptionHandler(e)
        }
    }
}
