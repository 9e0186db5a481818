/*
 * Starts suspend blocks, or resumes a continuation, through the dispatcher from the completion's
 * context, using cancellable resumption. Failures during creation or dispatch are reported to the
 * completion and also rethrown.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

// Reports the failure to the completion, then rethrows it to the caller
public fun resumeWithFailureAndRethrow(completion: Continuation<*>, e: Throwable) {
    completion.resumeWith(Result.failure(e))
    throw e
}

public fun <T> (suspend () -> T).startCoroutineDispatched(completion: Continuation<T>) {
    try {
        // intercepted() wraps the new coroutine with the context's interceptor, so the block runs
        // on the dispatcher rather than inside this call.
        val coroutine = createCoroutineUnintercepted(completion).intercepted()
        coroutine.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithFailureAndRethrow(completion, e)
    }
}

public fun <R, T> (suspend R.() -> T).startCoroutineDispatchedWithReceiver(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        val coroutine = createCoroutineUnintercepted(receiver, completion).intercepted()
        // Passes onCancellation, which is null by default, on to the cancellable resume.
        coroutine.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithFailureAndRethrow(completion, e)
    }
}

public fun Continuation<Unit>.resumeUnitDispatched(completion: Continuation<*>) {
    try {
        // Resumes this continuation with Unit through its interceptor.
        val cancellable = this.intercepted()
        cancellable.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithFailureAndRethrow(completion, e)
    }
}
