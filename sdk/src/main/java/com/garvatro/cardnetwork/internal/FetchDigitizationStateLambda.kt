/*
 * Asks the D1 push wallet for the Google Pay digitization state of one card and translates the
 * SDK's state into this library's own CardDigitizationState enum. It throws a CardNetworkError
 * when no matching state exists.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.thalesgroup.gemalto.d1.await
import com.thalesgroup.gemalto.d1.card.OEMPayType
import com.thalesgroup.gemalto.d1.card.CardDigitizationState

internal class FetchDigitizationStateLambda(private val pushProvisioner: D1TaskHandle, private val cardId: String) :
    suspend () -> com.garvatro.cardnetwork.data.core.CardDigitizationState {
    override suspend fun invoke(): com.garvatro.cardnetwork.data.core.CardDigitizationState {
        val state = pushProvisioner.task.d1PushWallet
            .getCardDigitizationState(cardId, OEMPayType.GOOGLE_PAY)
            .await()
        // Only the four named states map across. Any other value falls into else and becomes null,
        // so the elvis throws FetchDigitizationStateFailure with OPERATION_FAILURE instead of
        // returning.
        return when (state) {
            CardDigitizationState.DIGITIZED -> com.garvatro.cardnetwork.data.core.CardDigitizationState.DIGITIZED
            CardDigitizationState.NOT_DIGITIZED -> com.garvatro.cardnetwork.data.core.CardDigitizationState.NOT_DIGITIZED
            CardDigitizationState.PENDING_IDV -> com.garvatro.cardnetwork.data.core.CardDigitizationState.PENDING_IDV
            CardDigitizationState
                .DIGITIZATION_IN_PROGRESS ->
              com.garvatro.cardnetwork.data.core.CardDigitizationState
                .DIGITIZATION_IN_PROGRESS

            else -> null
        } ?: throw CardNetworkError.FetchDigitizationStateFailure(
            CardNetworkError.DigitizationStateFailureType.OPERATION_FAILURE
        )
    }
}
