package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService

/**
 * Calls the CMS provider of [service] with [cardId] and [token].
 */
internal class CmsProviderLambda(
    private val service: CardService,
    private val cardId: String,
    private val token: String
) {
    /**
     * A cast failure throws ClassCastException instead of returning a failed Result.
     */
    suspend operator fun invoke(): Result<String?> =
        (service.cmsProvider as CardRepository).revealCvc2(cardId, token)
}
