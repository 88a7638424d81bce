/*
 * Declares the suspending card calls, each returning an ApiResponse typed to its body DTO. There
 * are two overload families: one identifies the card by a JWT and card id; the other uses a client
 * id, an authorization value and an idempotency key. Overloads that share a name are told apart by
 * their argument count.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.Card
import com.garvatro.cardnetwork.data.dto.CardList
import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import com.garvatro.cardnetwork.data.dto.EncryptedBlockResponse
import com.garvatro.cardnetwork.data.dto.OperationResponse

/**
 * The transport CardRepository calls; ApiRepositoryFactory supplies a CardNetworkClient for it.
 * Each token is sent as the bearer of the Authorization header.
 */
internal interface ApiRepository {
    /**
     * Takes both a token and a JWT. Only cards whose state is in status are asked for.
     */
    suspend fun listCards(token: String, jwt: String, cardholderId: String, status: Set<CardState>): ApiResponse<CardList>
    suspend fun getCard(jwt: String, cardId: String): ApiResponse<Card>
    /**
     * The PAN comes back as an encrypted block, and encryptionKey is sent with the request.
     */
    suspend fun getPan(jwt: String, cardId: String, encryptionKey: String): ApiResponse<EncryptedBlockResponse>
    suspend fun getCvv(jwt: String, cardId: String, encryptionKey: String): ApiResponse<EncryptedBlockResponse>
    suspend fun getPanAndCvv(jwt: String, cardId: String, encryptionKey: String): ApiResponse<EncryptedBlockResponse>
    suspend fun getPin(jwt: String, cardId: String, encryptionKey: String): ApiResponse<EncryptedBlockResponse>
    suspend fun activateCard(jwt: String, cardId: String): ApiResponse<OperationResponse>
    /**
     * reason is nullable, so a suspend can be sent without a reason.
     */
    suspend fun suspendCard(jwt: String, reason: CardSuspendReason?, cardId: String): ApiResponse<OperationResponse>
    suspend fun revokeCard(jwt: String, reason: CardRevokeReason?, cardId: String): ApiResponse<OperationResponse>
    /**
     * Four-argument overload: it is identified by client id, authorization and idempotency key,
     * and has no card id parameter.
     */
    suspend fun revokeCard(clientId: String, authorization: String, reason: CardRevokeReason?, idempotencyKey: String): ApiResponse<OperationResponse>
    suspend fun suspendCard(clientId: String, authorization: String, reason: CardSuspendReason?, idempotencyKey: String): ApiResponse<OperationResponse>
    /**
     * Plain card lookup, with no idempotency key and no encrypted body.
     */
    suspend fun getCardDetails(clientId: String, authorization: String, cardId: String): ApiResponse<Card>
    suspend fun copyCard(clientId: String, authorization: String, cardId: String, idempotencyKey: String): ApiResponse<EncryptedBlockResponse>
    /**
     * type picks the credentials requested; for example, PANAndCVV sends its value "number,cvc2"
     * in the credentials query.
     */
    suspend fun getCardFields(clientId: String, authorization: String, cardId: String, idempotencyKey: String, type: CardDataType): ApiResponse<EncryptedBlockResponse>
}
