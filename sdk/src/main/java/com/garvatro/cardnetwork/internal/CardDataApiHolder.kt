/*
 * Declares the card-data calls that CardNetworkClientImpl makes, all suspending and all returning
 * an untyped CardResult, so callers cast the body themselves. CardDataSource exposes one holder
 * both as a property and as a function.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason

/**
 * The card data calls CardNetworkClientImpl makes on the API.
 */
internal interface CardDataApiHolder {
    /**
     * Only cards whose state is in states are asked for.
     */
    suspend fun fetchCardsByStates(cardholderId: String, sessionToken: String, correlationId: String, states: Set<CardState>): CardResult
    suspend fun fetchCard(cardId: String, sessionToken: String): CardResult
    suspend fun fetchCardDetails(sessionToken: String, cardId: String, correlationId: String): CardResult
    /**
     * field picks PAN, CVV or both.
     */
    suspend fun postCardActionWithParams(sessionToken: String, cardId: String, encryptionKey: String, correlationId: String, field: CardDataField): CardResult
    /**
     * action is a free string that is not checked against a fixed set here.
     */
    suspend fun postCardAction(sessionToken: String, cardId: String, action: String, correlationId: String): CardResult
    suspend fun suspendCard(sessionToken: String, cardId: String, reason: CardSuspendReason?, correlationId: String): CardResult
    suspend fun revokeCard(sessionToken: String, cardId: String, reason: CardRevokeReason?, correlationId: String): CardResult
}

/**
 * Holds the CardDataApiHolder that the retrieve lambdas call, as a property or a function.
 */
internal interface CardDataSource {
    val apiHolder: CardDataApiHolder

    /**
     * By default this returns the property, so implementers only have to supply apiHolder.
     */
    fun apiHolder(): CardDataApiHolder = apiHolder
}
