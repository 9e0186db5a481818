package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.Assert.assertEquals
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
}
