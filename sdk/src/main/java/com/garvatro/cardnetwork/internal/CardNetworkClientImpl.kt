/*
 * Adapts ApiService's Retrofit calls to the CardDataApiHolder interface. Each override trims the
 * card or cardholder id and calls an ApiService method, either directly or through the private
 * ApiService extensions near the end of the file. It then turns the Retrofit Response into a
 * CardResult. The only state is the api reference, so calls are independent and need no order.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import retrofit2.Response

/**
 * CardNetworkClient implementation that makes direct API calls.
 */
internal class CardNetworkClientImpl(
    private val api: ApiService
) : CardDataApiHolder {
    
    /**
     * Convert Retrofit Response to our CardResult format
     */
    private fun <T> Response<T>.toCardResult(): CardResult {
        // Copies the body, status code and success flag, and flattens repeated headers: a header
        // sent twice as a and b becomes one entry "a,b". Retrofit leaves body null for
        // unsuccessful responses, so check isSuccessful or code first.
        return CardResult(
            body = this.body(),
            headers = this.headers().toMultimap().mapValues { it.value.joinToString(",") },
            code = this.code(),
            isSuccessful = this.isSuccessful
        )
    }
    
    // ========== Card Data Fetching API ==========
    
    /**
     * Fetch cards by states
     */
    override suspend fun fetchCardsByStates(
        cardholderId: String,
        sessionToken: String,
        correlationId: String,
        states: Set<CardState>
    ): CardResult {
        // An empty set gives null rather than an empty string. Otherwise names are lowercased and
        // comma-joined in the set's iteration order, so states named ONE and TWO become "one,two".
        val statesParam = if (states.isEmpty()) null else states.joinToString(",") { it.name.lowercase() }
        // Resolves to the private extension below, which reorders the arguments for listCards; "
        // abc " is sent as "abc".
        val response = api.getCardsByStates(sessionToken, normalizeId(cardholderId), correlationId, statesParam)
        return response.toCardResult()
    }
    
    /**
     * Fetch a specific card
     */
    override suspend fun fetchCard(
        cardId: String,
        sessionToken: String,
    ): CardResult {
        // Named arguments to ApiService's own getCard, so their order here does not matter.
        val response = api.getCard(cardId = normalizeId(cardId), sessionToken = sessionToken)
        return response.toCardResult()
    }
    
    /**
     * Fetch specific card details
     */
    override suspend fun fetchCardDetails(
        sessionToken: String,
        cardId: String,
        correlationId: String
    ): CardResult {
        // The private extension forwards only the token and trimmed id, positionally, to
        // ApiService.getCard.
        val response = api.getCardDetails(sessionToken, normalizeId(cardId), correlationId)
        return response.toCardResult()
    }
    
    // ========== Card Operations API ==========
    
    /**
     * Post card action with field parameter
     */
    override suspend fun postCardActionWithParams(
        sessionToken: String,
        cardId: String,
        encryptionKey: String,
        correlationId: String,
        field: CardDataField,
    ): CardResult {
        // The field's value string reaches getEncryptedCredentials as its credentials argument.
        val response = api.postCardActionWithParams(sessionToken, normalizeId(cardId), encryptionKey, correlationId, field.value)
        return response.toCardResult()
    }
    
    /**
     * Post card action
     */
    override suspend fun postCardAction(
        sessionToken: String,
        cardId: String,
        action: String,
        correlationId: String
    ): CardResult {
        val response = api.postCardAction(sessionToken, normalizeId(cardId), action, correlationId)
        return response.toCardResult()
    }
    
    /**
     * Suspend card with optional reason
     */
    override suspend fun suspendCard(
        sessionToken: String,
        cardId: String,
        reason: CardSuspendReason?,
        correlationId: String
    ): CardResult {
        // A ReasonBody is built even when reason is null, so the request still carries a body
        // whose value is null.
        val reasonRequest = ReasonBody(reason?.value)
        val response = api.suspendCard(sessionToken = sessionToken, cardId = normalizeId(cardId), reason = reasonRequest, correlationId = correlationId)
        return response.toCardResult()
    }

    /**
     * Same shape as suspendCard: trimmed id, ReasonBody around a possibly null reason value, named
     * arguments to ApiService.revokeCard.
     */
    override suspend fun revokeCard(
        sessionToken: String,
        cardId: String,
        reason: CardRevokeReason?,
        correlationId: String
    ): CardResult {
        val reasonRequest = ReasonBody(reason?.value)
        val response = api.revokeCard(sessionToken = sessionToken, cardId = normalizeId(cardId), reason = reasonRequest, correlationId = correlationId)
        return response.toCardResult()
    }
}

/**
 * Ids are sent without surrounding whitespace.
 */
private fun normalizeId(id: String): String = id.trim()

// The ApiService calls this client makes, on CardApiService: a field action reads encrypted
// credentials and a plain action activates the card. getCard, suspendCard and revokeCard name
// CardApiService's parameters.
private suspend fun ApiService.getCardsByStates(sessionToken: String, cardholderId: String, correlationId: String, statuses: String?) =
    listCards(correlationId, sessionToken, cardholderId, statuses)

private suspend fun ApiService.getCardDetails(sessionToken: String, cardId: String, correlationId: String) = getCard(sessionToken, cardId)

/**
 * The argument order changes here: correlationId moves first, and the encryption key comes before
 * the card id.
 */
private suspend fun ApiService.postCardActionWithParams(sessionToken: String, cardId: String, encryptionKey: String, correlationId: String, credentials: String) =
    getEncryptedCredentials(correlationId, sessionToken, encryptionKey, cardId, credentials)

/**
 * Maps a plain card action onto activateCard, passing correlationId, token and card id.
 */
private suspend fun ApiService.postCardAction(sessionToken: String, cardId: String, action: String, correlationId: String) =
    activateCard(correlationId, sessionToken, cardId)

/**
 * The argument names the retrieve lambdas use for postCardActionWithParams.
 */
internal suspend fun CardNetworkClientImpl.postCardActionWithParams(accountId: String, cardId: String, bodyJson: String, token: String, field: CardDataField) =
    postCardActionWithParams(accountId, cardId, bodyJson, token, field)
