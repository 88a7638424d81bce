package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService

/**
 * Continuation for [CardService.getCardDigitizationState].
 */
internal class GetDigitizationStateContinuation(
    private val service: CardService
) {
    /** Resumes the call and returns its result. */
    suspend fun resume() = service.getCardDigitizationState("", "")
}
