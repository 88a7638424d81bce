/*
 * Bridges a D1 configuration callback to a suspended Kotlin coroutine. Success resumes the
 * continuation with Unit. Errors are mapped through ErrorMapper into D1Failure values and resume
 * it with a MultiErrorException. Both callbacks first check that the continuation is still active,
 * so a cancelled or already resumed coroutine is left untouched.
 */
package com.garvatro.cardnetwork.internal;

import com.thalesgroup.gemalto.d1.D1Exception;
import com.thalesgroup.gemalto.d1.D1Task;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Adapter to resume a suspended continuation from a D1Task.ConfigCallback.
 */
public final class ConfigCallbackAdapter implements D1Task.ConfigCallback<Void> {
	public final CancellableContinuationImpl continuation;

	// Kotlin callers hold the continuation as its interface; suspendCancellableCoroutine hands in the impl.
	public ConfigCallbackAdapter(final CancellableContinuation continuation) {
		this.continuation = (CancellableContinuationImpl) continuation;
	}

	@Override
	public void onError(final List<D1Exception> errors) {
		if (continuation.isActive()) {
			// Null entries are dropped before mapping, so an empty or all-null list still resumes
			// with a MultiErrorException holding no failures.
			final List<D1Exception> nonNullErrors = CollectionsKt.filterNotNull(errors);
			// The filtered list's size becomes the initial capacity; 10 is only the fallback for
			// non-collections.
			final ArrayList<D1Failure> failures = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nonNullErrors, 10));
			for (final D1Exception error : nonNullErrors) {
				failures.add(ErrorMapper.toD1Failure(error));
			}
			final var exception = new MultiErrorException(failures);
			continuation.resumeWith(ResultKt.createFailure(exception));
		}
	}

	@Override
	public void onSuccess(final Void item) {
		if (continuation.isActive()) {
			continuation.resumeWith(Unit.INSTANCE);
		}
	}
}
