package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import retrofit2.Response

/**
 * Implementation of [ApiRepository] that makes HTTP API calls.
 */
internal class CardNetworkClient(
    private val api: CardApiService
) : ApiRepository {

    /**
     * The lowercased enum constant name is the value sent, so renaming a constant changes the
     * request.
     */
    private fun CardState.toApiString(): String = name.lowercase()

    /**
     * Formats [token] as an Authorization header value.
     */
    private fun toBearer(token: String): String = BearerTokens.toBearerHeader(token)

    /**
     * Maps a Retrofit [Response] to the public [ApiResponse].
     *
     * Header values that share a name are joined with commas.
     */
    private fun <T : Any> Response<T>.toCheckoutApiResponse(): ApiResponse =
        ApiResponse(
            body = body(),
            headers = headers().toMultimap().mapValues { (_, values) -> values.joinToString(",") },
            statusCode = code(),
            success = isSuccessful
        )

    /**
     * A null reason still sends a body, with its reason field set to null.
     */
    override suspend fun revokeCard(
        clientId: String,
        authorization: String,
        reason: CardRevokeReason?,
        idempotencyKey: String
    ): ApiResponse = api.revokeCard(
        clientId = clientId,
        authorization = toBearer(authorization),
        body = CardOperationReasonBody(reason?.value),
        idempotencyKey = idempotencyKey
    ).toCheckoutApiResponse()

    override suspend fun suspendCard(
        clientId: String,
        authorization: String,
        reason: CardSuspendReason?,
        idempotencyKey: String
    ): ApiResponse = api.suspendCard(
        clientId = clientId,
        authorization = toBearer(authorization),
        body = CardOperationReasonBody(reason?.value),
        idempotencyKey = idempotencyKey
    ).toCheckoutApiResponse()

    /**
     * This is not part of ApiRepository, so callers need a reference typed as CardNetworkClient.
     */
    suspend fun getCard(authorization: String, cardId: String): ApiResponse =
        api.getCard(authorization = toBearer(authorization), cardId = cardId).toCheckoutApiResponse()

    override suspend fun getCardDetails(
        clientId: String,
        authorization: String,
        cardId: String
    ): ApiResponse = api.getCardDetails(
        clientId = clientId,
        authorization = toBearer(authorization),
        cardId = cardId
    ).toCheckoutApiResponse()

    /**
     * An empty set passes null rather than an empty string. Otherwise the states are joined in set
     * iteration order, for example two states become "x,y".
     */
    override suspend fun listCards(
        clientId: String,
        authorization: String,
        cardholderId: String,
        statuses: Set<CardState>
    ): ApiResponse = api.listCards(
        clientId = clientId,
        authorization = toBearer(authorization),
        cardholderId = cardholderId,
        status = if (statuses.isEmpty()) null else statuses.joinToString(",") { it.toApiString() }
    ).toCheckoutApiResponse()

    override suspend fun copyCard(
        clientId: String,
        authorization: String,
        cardId: String,
        idempotencyKey: String
    ): ApiResponse = api.copyCard(
        clientId = clientId,
        authorization = toBearer(authorization),
        cardId = cardId,
        idempotencyKey = idempotencyKey
    ).toCheckoutApiResponse()

    /**
     * Only type.value reaches the API, not the CardDataType itself.
     */
    override suspend fun getCardFields(
        clientId: String,
        authorization: String,
        cardId: String,
        idempotencyKey: String,
        type: CardDataType
    ): ApiResponse = api.getCardFields(
        clientId = clientId,
        authorization = toBearer(authorization),
        cardId = cardId,
        idempotencyKey = idempotencyKey,
        type = type.value
    ).toCheckoutApiResponse()
}
