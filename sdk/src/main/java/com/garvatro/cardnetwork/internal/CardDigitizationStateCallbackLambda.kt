/*
 * A suspend function of a coroutine scope: invoking it looks up the card's digitization state with
 * the token and hands the resulting Result to the callback.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import kotlinx.coroutines.CoroutineScope

internal class CardDigitizationStateCallbackLambda(
    private val service: CardService,
    private val cardId: String,
    private val token: String,
    private val callback: (Result<Any?>) -> Unit
) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.getCardDigitizationState(cardId, token).also { it -> callback(it) }
    }
}
