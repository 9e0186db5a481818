/*
 * Starts suspend blocks in the caller's thread without a dispatcher, and runs a block inside a
 * scope coroutine. The two start functions install the completion context's thread-context
 * elements only around the block's first synchronous run. They then send a returned value or a
 * thrown exception to the completion, while a real suspension leaves resumption to the block
 * itself. invokeInScope instead returns a value, the suspension marker or an exception directly to
 * its caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

public fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    val intercepted = probeCoroutineCreated(completion)
    val uCont = try {
        val context = completion.context
        // Thread-context elements stay installed only for the synchronous part of the block;
        // finally restores them even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(intercepted)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw during the first run goes to the completion rather than to the caller, and the
        // function returns normally.
        intercepted.resumeWithException(e)
        return
    }

    // if the block returned a value, but did not suspend
    if (uCont != COROUTINE_SUSPENDED) {
        intercepted.resume(uCont as T)
    }
}
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    val intercepted = probeCoroutineCreated(completion)
    val uCont = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, intercepted)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        intercepted.resumeWithException(e)
        return
    }

    // if the block returned a value, but did not suspend
    if (uCont != COROUTINE_SUSPENDED) {
        intercepted.resume(uCont as T)
    }
}

internal fun <T, R> ScopeCoroutine<T>.invokeInScope(
    receiver: R,
    block: suspend R.() -> T
) = run<Any?> {
    // Undispatched completion call to suspend function
    val newState = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    // If it did not complete inplace...
    if (newState === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else {
        // A result that did not suspend still has to finish the scope: makeCompletingOnce may wait
        // for children before the state settles.
        val state = makeCompletingOnce(newState)
        // still waiting for children to complete
        if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
        else {
            // An exceptional final state is rethrown to the caller; otherwise the boxed state is
            // unwrapped into the plain value.
            if (state is CompletedExceptionally) throw state.cause
            state.unboxState()
        }
    }
}
