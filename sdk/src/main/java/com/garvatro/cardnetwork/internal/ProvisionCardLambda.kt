/*
 * Adapts a CardService into a suspend call that fetches the digitization state for token through
 * its provisionProvider, wrapped in Result.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.data.core.CardDigitizationState

internal class ProvisionCardLambda(private val token: String) : suspend (CardService) -> Result<CardDigitizationState> {
    override suspend fun invoke(cardService: CardService): Result<CardDigitizationState> =
        cardService.provisionProvider.fetchDigitizationStateByCardId(token)
}
