/*
 * Completes a D1 query for a card's digitization state. On success the D1 state is translated
 * constant for constant into the SDK's own CardDigitizationState, recorded on the owner's tracker
 * with the card id and start time, and handed to the waiting coroutine. On error the D1 exception
 * is mapped to a push-provisioning failure, recorded with a null state, and resumed as a failed
 * Result. Both paths record before resuming.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.CardNetworkError;
import com.thalesgroup.gemalto.d1.D1Exception;
import com.thalesgroup.gemalto.d1.D1Task;
import com.thalesgroup.gemalto.d1.card.CardDigitizationState;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class DigitizationStateCallback implements D1Task.Callback {
    public final PushProvisioningClient owner;
    public final String cardId;
    public final long startTime;
    public final ContinuationResumer resumer;

    public DigitizationStateCallback(PushProvisioningClient owner, String cardId, long startTime,
                                     ContinuationResumer resumer) {
        this.owner = owner;
        this.cardId = cardId;
        this.startTime = startTime;
        this.resumer = resumer;
    }

    public final void onSuccess(Object data) {
        // data must be a D1 CardDigitizationState; any other type throws ClassCastException before
        // anything is recorded.
        CardDigitizationState d1State = (CardDigitizationState) data;

        // Four D1 states map by name, so DIGITIZED becomes DIGITIZED; any other constant throws
        // NoWhenBranchMatchedException, which leaves the outcome unrecorded and the coroutine not
        // resumed.
        com.garvatro.cardnetwork.data.core.CardDigitizationState cardState = switch (d1State) {
            case DIGITIZED -> com.garvatro.cardnetwork.data.core.CardDigitizationState.DIGITIZED;
            case NOT_DIGITIZED -> com.garvatro.cardnetwork.data.core.CardDigitizationState.NOT_DIGITIZED;
            case PENDING_IDV -> com.garvatro.cardnetwork.data.core.CardDigitizationState.PENDING_IDV;
            case DIGITIZATION_IN_PROGRESS -> com.garvatro.cardnetwork.data.core.CardDigitizationState.DIGITIZATION_IN_PROGRESS;
            default -> throw new NoWhenBranchMatchedException();
        };

        MapsKt.emptyMap();
        ((LoggingEventRecorder) owner.tracker).recordOutcome(
            new GetDigitizationStateRequest(cardId, cardState),
            null, Unit.INSTANCE, startTime);

        // Resume with mapped CardDigitizationState
        resumer.invoke(switch (d1State) {
            // This repeats the mapping above, so a newly supported state has to be added to both
            // switches.
            case DIGITIZED -> com.garvatro.cardnetwork.data.core.CardDigitizationState.DIGITIZED;
            case NOT_DIGITIZED -> com.garvatro.cardnetwork.data.core.CardDigitizationState.NOT_DIGITIZED;
            case PENDING_IDV -> com.garvatro.cardnetwork.data.core.CardDigitizationState.PENDING_IDV;
            case DIGITIZATION_IN_PROGRESS -> com.garvatro.cardnetwork.data.core.CardDigitizationState.DIGITIZATION_IN_PROGRESS;
            default -> throw new NoWhenBranchMatchedException();
        });
    }

    public final void onError(D1Exception e) {
        CardNetworkError.PushProvisioningFailure failure = PushProvisioningClient.mapToFailure(owner, e);
        String msg = e.getMessage();
        String errMsg = msg != null ? msg : "";
        MapsKt.mapOf(TuplesKt.to("message", errMsg), TuplesKt.to("cardId", cardId));
        ((LoggingEventRecorder) owner.tracker).recordOutcome(
            new GetDigitizationStateRequest(cardId, null),
            null, ResultKt.createFailure(failure), startTime);
        resumer.invoke(ResultKt.createFailure(failure));
    }
}
