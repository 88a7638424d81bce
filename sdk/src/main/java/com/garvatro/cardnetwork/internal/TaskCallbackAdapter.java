package com.garvatro.cardnetwork.internal;

import com.thalesgroup.gemalto.d1.D1Exception;
import com.thalesgroup.gemalto.d1.D1Task;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Adapter to resume a suspended continuation from a D1Task.Callback.
 */
public final class TaskCallbackAdapter implements D1Task.Callback<Void> {
	public final CancellableContinuationImpl continuation;

	// Kotlin callers hold the continuation as its interface; suspendCancellableCoroutine hands in the impl.
	public TaskCallbackAdapter(final CancellableContinuation continuation) {
		this.continuation = (CancellableContinuationImpl) continuation;
	}

	@Override
	public void onError(D1Exception error) {
		// Late callbacks after cancellation are ignored, because a continuation resumes once.
		if (continuation.isActive()) {
			// A single error is wrapped in CardNetworkErrorException. The config callback instead
			// wraps a list in MultiErrorException.
			continuation.resumeWith(ResultKt.createFailure(new CardNetworkErrorException(ErrorMapper.toD1Failure(error))));
		}
	}

	@Override
	public void onSuccess(Void item) {
		if (continuation.isActive()) {
			continuation.resumeWith(Unit.INSTANCE);
		}
	}
}
