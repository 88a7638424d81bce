/*
 * Handles the end of a D1 card digitization task. Each outcome is logged on the owner's tracker as
 * a PushProvisioningEvent keyed by the card id, with the start time, and then the suspended caller
 * is resumed through the resumer. Success resumes with Unit; an error is mapped by
 * PushProvisioningClient.mapToFailure, and that same failure is both recorded and resumed as a
 * failed Result.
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

public final class DigitizationCallback implements D1Task.Callback {
    public final PushProvisioningClient owner;
    public final String cardId;
    public final long startTime;
    public final ContinuationResumer resumer;

    public DigitizationCallback(PushProvisioningClient owner, String cardId, long startTime,
                                ContinuationResumer resumer) {
        this.owner = owner;
        this.cardId = cardId;
        this.startTime = startTime;
        this.resumer = resumer;
    }

    public final void onSuccess(Object data) {
        ((LoggingEventRecorder) owner.tracker).recordOutcome(
            new PushProvisioningEvent(cardId, MapsKt.mapOf(TuplesKt.to("cardId", cardId))),
            null, Unit.INSTANCE, startTime);
        resumer.invoke(Unit.INSTANCE);
    }

    public final void onError(D1Exception e) {
        CardNetworkError.PushProvisioningFailure failure = PushProvisioningClient.mapToFailure(owner, e);
        ((LoggingEventRecorder) owner.tracker).recordOutcome(
            new PushProvisioningEvent(cardId, MapsKt.mapOf(TuplesKt.to("cardId", cardId))),
            null, ResultKt.createFailure(failure), startTime);
        // The tracker call comes first, so the outcome is recorded before the coroutine is
        // resumed.
        resumer.invoke(ResultKt.createFailure(failure));
    }
}
