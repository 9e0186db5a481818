package locks

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

import kotlin.reflect.jvm.internal.impl.storage.SimpleLock

// Simple lock that delegates to [lock], a new [ReentrantLock] by default
open class LockWrapper(val lock: Lock = ReentrantLock()) : SimpleLock {
    override fun lock() { lock.lock() }
    override fun unlock() { lock.unlock() }
}
