/*
 * Forwards each repository call to the CardApiService and wraps each Retrofit result in an
 * ApiResponse. On the way, the raw token is turned into a bearer header. The short JWT overloads
 * at the end reuse the fuller methods with an empty client id. Arguments are then mapped by the
 * private extensions below. The class keeps no state beyond the api it was built with.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import com.garvatro.cardnetwork.data.dto.OperationResponse
import retrofit2.Response

/**
 * Implementation of [ApiRepository] that makes HTTP API calls.
 */
internal class CardNetworkClient(
    private val api: CardApiService
) : ApiRepository {

    /**
     * Lower-cases the enum constant name, so a constant named FOO becomes foo; listCards joins
     * these values for its status argument.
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
    private fun <T : Any> Response<T>.toCheckoutApiResponse(): ApiResponse<T> =
        ApiResponse(
            body = body(),
            headers = headers().toMultimap().mapValues { (_, values) -> values.joinToString(",") },
            code = code(),
            isSuccessful = isSuccessful
        )

    /**
     * Sends the reason's value, or a body whose reason is null when no reason is given.
     */
    override suspend fun revokeCard(
        clientId: String,
        authorization: String,
        reason: CardRevokeReason?,
        idempotencyKey: String
    ) = api.revokeCard(
        clientId = clientId,
        authorization = toBearer(authorization),
        body = CardOperationReasonBody(reason?.value),
        idempotencyKey = idempotencyKey
    ).toCheckoutApiResponse()

    /**
     * Works like revokeCard, but with a suspend reason in the body.
     */
    override suspend fun suspendCard(
        clientId: String,
        authorization: String,
        reason: CardSuspendReason?,
        idempotencyKey: String
    ) = api.suspendCard(
        clientId = clientId,
        authorization = toBearer(authorization),
        body = CardOperationReasonBody(reason?.value),
        idempotencyKey = idempotencyKey
    ).toCheckoutApiResponse()

    /**
     * Sends only the bearer header and the card id, with no client id or idempotency key.
     */
    override suspend fun getCard(authorization: String, cardId: String) =
        api.getCard(authorization = toBearer(authorization), cardId = cardId).toCheckoutApiResponse()

    /**
     * Accepts a client id, but the extension it reaches forwards only the authorization and card
     * id to getCard.
     */
    override suspend fun getCardDetails(
        clientId: String,
        authorization: String,
        cardId: String
    ) = api.getCardDetails(
        clientId = clientId,
        authorization = toBearer(authorization),
        cardId = cardId
    ).toCheckoutApiResponse()

    /**
     * An empty set yields null rather than an empty string, and two states become one comma-joined
     * string such as foo,bar.
     */
    override suspend fun listCards(
        clientId: String,
        authorization: String,
        cardholderId: String,
        statuses: Set<CardState>
    ) = api.listCards(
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
    ) = api.copyCard(
        clientId = clientId,
        authorization = toBearer(authorization),
        cardId = cardId,
        idempotencyKey = idempotencyKey
    ).toCheckoutApiResponse()

    /**
     * Sends the type's value string, so one call serves PAN, CVV or both.
     */
    override suspend fun getCardFields(
        clientId: String,
        authorization: String,
        cardId: String,
        idempotencyKey: String,
        type: CardDataType
    ) = api.getCardFields(
        clientId = clientId,
        authorization = toBearer(authorization),
        cardId = cardId,
        idempotencyKey = idempotencyKey,
        type = type.value
    ).toCheckoutApiResponse()

    /**
     * Passes an empty client id; getPan, getCvv and getPanAndCvv differ only in the CardDataType
     * they pass.
     */
    override suspend fun getPan(jwt: String, cardId: String, encryptionKey: String) =
        getCardFields("", jwt, cardId, encryptionKey, CardDataType.PAN)

    override suspend fun getCvv(jwt: String, cardId: String, encryptionKey: String) =
        getCardFields("", jwt, cardId, encryptionKey, CardDataType.CVV)

    override suspend fun getPanAndCvv(jwt: String, cardId: String, encryptionKey: String) =
        getCardFields("", jwt, cardId, encryptionKey, CardDataType.PANAndCVV)

    /**
     * Fetches the PIN through copyCard, which reaches getCardPin, with an empty client id.
     */
    override suspend fun getPin(jwt: String, cardId: String, encryptionKey: String) =
        copyCard("", jwt, cardId, encryptionKey)

    /**
     * Calls the api directly with null where other calls send a client id, so none of the
     * extensions below is involved.
     */
    override suspend fun activateCard(jwt: String, cardId: String): ApiResponse<OperationResponse> =
        api.activateCard(null, toBearer(jwt), cardId).toCheckoutApiResponse()

    /**
     * Resolves to the four-argument suspendCard by arity and passes an empty client id; revokeCard
     * below does the same.
     */
    override suspend fun suspendCard(jwt: String, reason: CardSuspendReason?, cardId: String) =
        suspendCard("", jwt, reason, cardId)

    override suspend fun revokeCard(jwt: String, reason: CardRevokeReason?, cardId: String) =
        revokeCard("", jwt, reason, cardId)
}

// The argument names this client uses for the CardApiService calls: the client id is the
// correlation id, the idempotency key the card id or, for encrypted reads, the encryption key.
private suspend fun CardApiService.revokeCard(clientId: String, authorization: String, body: CardOperationReasonBody, idempotencyKey: String) =
    revokeCard(clientId, authorization, body, idempotencyKey)

private suspend fun CardApiService.suspendCard(clientId: String, authorization: String, body: CardOperationReasonBody, idempotencyKey: String) =
    suspendCard(clientId, authorization, body, idempotencyKey)

private suspend fun CardApiService.getCard(authorization: String, cardId: String) = getCard(sessionToken = authorization, cardId = cardId)

private suspend fun CardApiService.getCardDetails(clientId: String, authorization: String, cardId: String) = getCard(authorization, cardId)

private suspend fun CardApiService.listCards(clientId: String, authorization: String, cardholderId: String, status: String?) =
    listCards(clientId, authorization, cardholderId, status)

/**
 * Puts the idempotency key before the card id in the getCardPin call.
 */
private suspend fun CardApiService.copyCard(clientId: String, authorization: String, cardId: String, idempotencyKey: String) =
    getCardPin(clientId, authorization, idempotencyKey, cardId)

/**
 * Reorders the same way for getEncryptedCredentials, with the type string last.
 */
private suspend fun CardApiService.getCardFields(clientId: String, authorization: String, cardId: String, idempotencyKey: String, type: String) =
    getEncryptedCredentials(clientId, authorization, idempotencyKey, cardId, type)
