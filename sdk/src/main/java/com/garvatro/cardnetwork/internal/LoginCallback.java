/*
 * Completes a D1 login task by recording a D1LoginEvent with the start time on the owner's
 * tracker, then resuming the waiting coroutine through the resumer. Success logs an empty map and
 * resumes with Unit. An error is mapped to a push-provisioning failure, logged with the exception
 * message under d1ErrorCodeCause, and resumed as a failed Result.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.CardNetworkError;
import com.thalesgroup.gemalto.d1.D1Exception;
import com.thalesgroup.gemalto.d1.D1Task;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class LoginCallback implements D1Task.Callback {
    public final PushProvisioningClient owner;
    public final long startTime;
    public final ContinuationResumer resumer;

    public LoginCallback(PushProvisioningClient owner, long startTime, ContinuationResumer resumer) {
        this.owner = owner;
        this.startTime = startTime;
        this.resumer = resumer;
    }

    public final void onSuccess(Object data) {
        ((LoggingEventRecorder) owner.tracker).recordOutcome(
            new D1LoginEvent(MapsKt.emptyMap()),
            null, Unit.INSTANCE, startTime);
        resumer.invoke(Unit.INSTANCE);
    }

    public final void onError(D1Exception e) {
        CardNetworkError.PushProvisioningFailure failure = PushProvisioningClient.mapToFailure(owner, e);
        // A null exception message is logged as an empty string.
        String causeCode = e.getMessage() != null ? e.getMessage() : "";
        ((LoggingEventRecorder) owner.tracker).recordOutcome(
            new D1LoginEvent(MapsKt.mapOf(TuplesKt.to("d1ErrorCodeCause", causeCode))),
            null, ResultKt.createFailure(failure), startTime);
        resumer.invoke(ResultKt.createFailure(failure));
    }
}
