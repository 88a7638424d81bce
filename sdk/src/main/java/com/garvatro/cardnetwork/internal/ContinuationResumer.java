/*
 * Adapts a callback result into a coroutine resume, so the D1 callbacks in this package can finish
 * a suspended call by invoking it with either a value or a failure object.
 */
package com.garvatro.cardnetwork.internal;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationResumer implements Function1 {
    public final CancellableContinuationImpl continuation;

    // Kotlin callers hold the continuation as its interface; suspendCancellableCoroutine hands in the impl.
    public ContinuationResumer(CancellableContinuation continuation) {
        this.continuation = (CancellableContinuationImpl) continuation;
    }

    @Override
    public final Object invoke(Object result) {
        Object value = result;
        // Once the continuation is cancelled or already resumed it is no longer active, so a late
        // or repeated callback is ignored instead of resuming it again.
        if (this.continuation.isActive()) {
            CancellableContinuationImpl continuation = this.continuation;
            continuation.resumeWith(ResultBoxing.box(value));
        }
        return Unit.INSTANCE;
    }
}
