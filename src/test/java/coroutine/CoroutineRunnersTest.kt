package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class CoroutineRunnersTest {
    @Test
    fun runsFirstStepOnCallingThread() {
        val caller = Thread.currentThread()
        var result: Result<Thread>? = null
        val block: suspend () -> Thread = { Thread.currentThread() }
        block.startCoroutineUndispatched(Continuation(EmptyCoroutineContext) { result = it })
        assertEquals(caller, result?.getOrThrow())
    }

    @Test
    fun dispatchedStartRunsOnTheDispatcher() {
        val pool = Executors.newSingleThreadExecutor()
        val done = CountDownLatch(1)
        var result: Result<Thread>? = null
        val block: suspend () -> Thread = { Thread.currentThread() }
        block.startCoroutineDispatched(Continuation(pool.asCoroutineDispatcher()) { result = it; done.countDown() })
        done.await(5, TimeUnit.SECONDS)
        pool.shutdown()
        assertNotEquals(Thread.currentThread(), result?.getOrThrow())
    }
}
