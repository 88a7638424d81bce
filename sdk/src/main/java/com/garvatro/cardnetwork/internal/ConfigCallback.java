/*
 * Receives the result of a D1 push-provisioning configuration task, records the outcome and its
 * start time on the owner's tracker, then resumes the waiting coroutine through the resumer.
 * Success records a request tagged with the card id as cardholderId and resumes with Unit. Errors
 * record a request carrying a map of error codes plus the failure mapped from the first error,
 * then resume with a failed Result.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.CardNetworkError;
import com.thalesgroup.gemalto.d1.D1Exception;
import com.thalesgroup.gemalto.d1.D1Task;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class ConfigCallback implements D1Task.ConfigCallback {
    public final PushProvisioningClient owner;
    public final String cardId;
    public final long startTime;
    public final ContinuationResumer resumer;

    public ConfigCallback(PushProvisioningClient owner, String cardId, long startTime,
                          ContinuationResumer resumer) {
        this.owner = owner;
        this.cardId = cardId;
        this.startTime = startTime;
        this.resumer = resumer;
    }

    public final void onSuccess(Object data) {
        ((LoggingEventRecorder) owner.tracker).recordOutcome(
            new ConfigurePushProvisioningRequest(cardId, MapsKt.mapOf(TuplesKt.to("cardholderId", cardId))),
            null, Unit.INSTANCE, startTime);
        resumer.invoke(Unit.INSTANCE);
    }

    public final void onError(List errors) {
        // LinkedHashMap keeps the codes in the order the errors arrive.
        Map logErrors = new LinkedHashMap();
        // Only errors from index 1 to the end are logged, with nulls dropped; for [a, b, c], b and
        // c are kept, each keyed and valued by its code name, so repeated codes collapse into one
        // entry.
        Iterator iterator = CollectionsKt.filterNotNull(CollectionsKt.slice(errors, RangesKt.until(1, errors.size()))).iterator();
        while (iterator.hasNext()) {
            D1Exception e = (D1Exception) iterator.next();
            logErrors.put(e.getErrorCode().name(), e.getErrorCode().name());
        }
        // CollectionsKt.first throws on an empty list, so onError needs at least one element; a
        // null first element falls back to CONFIGURATION_FAILURE.
        D1Exception first = (D1Exception) CollectionsKt.first(errors);
        CardNetworkError.PushProvisioningFailure failure = first != null
            ? PushProvisioningClient.mapToFailure(owner, first)
            : new CardNetworkError.PushProvisioningFailure(CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE);
        ((LoggingEventRecorder) owner.tracker).recordOutcome(
            new ConfigurePushProvisioningRequest(cardId, logErrors),
            null, ResultKt.createFailure(failure),
            startTime);
        // The coroutine always gets a plain CONFIGURATION_FAILURE here, whatever failure was
        // mapped and recorded above.
        resumer.invoke(ResultKt.createFailure(
            new CardNetworkError.PushProvisioningFailure(CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE)));
    }
}
