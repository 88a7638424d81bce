/*
 * Asks the D1 task's push wallet whether one card is digitized for the GOOGLE_PAY wallet type, and
 * translates the D1 state into the SDK's own CardDigitizationState.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.cardnetwork.data.core.CardDigitizationState
import com.thalesgroup.gemalto.d1.await
import com.thalesgroup.gemalto.d1.card.OEMPayType
import com.thalesgroup.gemalto.d1.card.CardDigitizationState as D1CardDigitizationState

internal class CardDigitizationStateLambda(
    private val handle: D1TaskHandle,
    private val cardId: String,
) {

    suspend operator fun invoke(): CardDigitizationState {
        // Only the four listed D1 states map across; any other value becomes null, and the elvis
        // below turns that into a thrown FetchDigitizationStateFailure with OPERATION_FAILURE, so
        // callers never receive null.
        return when (handle.task.d1PushWallet.getCardDigitizationState(OEMPayType.GOOGLE_PAY, cardId).await()) {
            D1CardDigitizationState.DIGITIZED -> CardDigitizationState.DIGITIZED
            D1CardDigitizationState.NOT_DIGITIZED -> CardDigitizationState.NOT_DIGITIZED
            D1CardDigitizationState.PENDING_IDV -> CardDigitizationState.PENDING_IDV
            D1CardDigitizationState.DIGITIZATION_IN_PROGRESS -> CardDigitizationState.DIGITIZATION_IN_PROGRESS
            else -> null
        } ?: throw CardNetworkError.FetchDigitizationStateFailure(
            CardNetworkError.DigitizationStateFailureType.OPERATION_FAILURE
        )
    }
}
