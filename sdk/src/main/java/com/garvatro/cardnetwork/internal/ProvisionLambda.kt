package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService

/**
 * Calls the provider's `getCardDigitizationState` for the given card.
 */
internal class ProvisionLambda(
    private val cardId: String
) {
    /** Returns the result of the provider call. */
    suspend operator fun invoke(service: CardService) =
        (service.provisionProvider as PushProvisioningClient)
            .getCardDigitizationState(cardId)
}
