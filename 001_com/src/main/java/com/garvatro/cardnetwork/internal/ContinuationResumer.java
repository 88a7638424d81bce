package com.garvatro.cardnetwork.internal;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;

/**
 * Passes a D1 callback result into a suspended coroutine.
 */
public final class ContinuationResumer implements Function1 {
    public final CancellableContinuation continuation;

    public ContinuationResumer(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object obj) {
        Object value = obj;
        // Resumes only while the continuation is active. After cancellation or completion the
        // result is dropped, so a second call never resumes twice.
        if (this.continuation.isActive()) {
            CancellableContinuation continuation = this.continuation;
            Result.Companion companion = Result.Companion;
            continuation.resumeWith(ResultBoxing.box(value));
        }
        return Unit.INSTANCE;
    }
}
