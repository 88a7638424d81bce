package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService

internal class ProvisionCardLambda(private val token: String) : suspend (CardService) -> Result<D1TaskHandle> {
    /**
     * The token is passed as the card id when fetching the digitization state.
     */
    override suspend fun invoke(cardService: CardService): Result<D1TaskHandle> =
        cardService.provisionProvider.fetchDigitizationStateByCardId(token)
}
