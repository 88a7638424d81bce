package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason

/**
 * The card data calls CardNetworkClientImpl makes on the API.
 */
internal interface CardDataApiHolder {
    suspend fun fetchCardsByStates(cardId: String, clientId: String, correlationId: String, states: Set<CardState>): CardResult
    suspend fun fetchCard(cardId: String, clientId: String): CardResult
    suspend fun fetchCardDetails(clientId: String, cardId: String, correlationId: String): CardResult
    suspend fun postCardActionWithParams(clientId: String, cardId: String, action: String, correlationId: String, field: CardDataField): CardResult
    suspend fun postCardAction(clientId: String, cardId: String, action: String, correlationId: String): CardResult
    suspend fun suspendCard(clientId: String, cardId: String, reason: CardSuspendReason?, correlationId: String): CardResult
    suspend fun revokeCard(clientId: String, cardId: String, reason: CardRevokeReason?, correlationId: String): CardResult
}

/**
 * Holds the CardDataApiHolder that the retrieve lambdas call, as a property or a function.
 */
internal interface CardDataSource {
    val apiHolder: CardDataApiHolder

    fun apiHolder(): CardDataApiHolder = apiHolder
}
