/*
 * Wraps card API calls so that each operation returns a Kotlin Result and records one outcome
 * event for every call that returns, stamped with a time taken before the request is sent. Card
 * reads first pull a cardholder id out of the session JWT and fail without a network call when it
 * is missing. Secret reveals go through decryptFields. It makes a fresh RSA key pair per call,
 * sends the public key, and decrypts the returned block with the matching private key. State
 * changes go through updateCardState, and the fetch* and action methods are thin entry points over
 * these paths.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.cardnetwork.data.dto.Card
import com.garvatro.cardnetwork.data.dto.CardList
import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import com.garvatro.cardnetwork.data.dto.EncryptedBlockResponse
import com.garvatro.cardnetwork.data.dto.OperationResponse
import java.util.Date

/**
 * transport is public while the recorder and cipher stay private, so the companion report helpers
 * reach the recorder through a repository argument.
 */
internal class CardRepository(
    val transport: ApiRepository,
    private val resultReporter: EventRecorder,
    private val cryptoHelper: RsaPayloadCipher,
    jwtUtils: JwtUtils,
) : Marker {

    companion object {

        /**
         * Maps an HTTP status to an SDK error: 401 becomes AuthenticationFailure, and 500, 502 and
         * 503 become ServerIssue. Every other code, for example 404 or 504, becomes InvalidRequest
         * carrying the given message, with null replaced by an empty one.
         */
        fun toCardNetworkError(message: String?, statusCode: Int): CardNetworkError {
            return when (statusCode) {
                401 -> CardNetworkError.AuthenticationFailure
                500, 502, 503 ->
                    CardNetworkError.ServerIssue
                else -> CardNetworkError.InvalidRequest(message ?: "")
            }
        }

        /**
         * Each report helper records the outcome against a request object holding only the card
         * id, whose type says which secret was read. The four helpers differ only in that object.
         */
        fun reportPinRevealed(
            repository: CardRepository,
            cardId: String,
            requestId: String?,
            result: Result<Any>,
            occurredAtMs: Long,
        ) {
            repository.resultReporter.recordOutcome(
                GetPinRequest(cardId),
                requestId,
                result,
                occurredAtMs,
            )
        }

        fun reportNumberRevealed(
            repository: CardRepository,
            cardId: String,
            requestId: String?,
            result: Result<Any>,
            occurredAtMs: Long,
        ) {
            repository.resultReporter.recordOutcome(
                GetPanRequest(cardId),
                requestId,
                result,
                occurredAtMs,
            )
        }

        fun reportCvc2Revealed(
            repository: CardRepository,
            cardId: String,
            requestId: String?,
            result: Result<Any>,
            occurredAtMs: Long,
        ) {
            repository.resultReporter.recordOutcome(
                GetCvvRequest(cardId),
                requestId,
                result,
                occurredAtMs,
            )
        }

        fun reportNumberAndCvc2Revealed(
            repository: CardRepository,
            cardId: String,
            requestId: String?,
            result: Result<Any>,
            occurredAtMs: Long,
        ) {
            repository.resultReporter.recordOutcome(
                GetPanCvvRequest(cardId),
                requestId,
                result,
                occurredAtMs,
            )
        }
    }

    // Generates a fresh key pair, fetches the block encrypted for its public key and
    // joins the decrypted values of the requested fields with commas.
    suspend fun decryptFields(
        fieldNames: Array<String>,
        fetchEncryptedBlock: suspend (publicKeyPem: String) -> ApiResponse<EncryptedBlockResponse>,
        reportResult: (requestId: String?, result: Result<Any>, occurredAtMs: Long) -> Unit,
    ): Result<String> {
        // Taken before key generation, so the reported time marks the start of the attempt,
        // including failures that happen before any network call.
        val occurredAtMs = Date().time

        val keyPairWithId = run {
            val kp = try {
                // A key generation exception is swallowed to null and reported below as
                // SecureOperationsFailure rather than thrown.
                RsaPayloadCipher.keyPairGeneratorLazy.value.generateKeyPair()
            } catch (e: Exception) {
                null
            }

            val res: Result<KeyPairData> = if (kp != null) {
                val publicKeyPem = RsaPayloadCipher.encodePublicKey(kp.public)
                // A null or empty PEM encoding is reported as AuthenticationFailure, kept distinct
                // from a key generation failure.
                if (!publicKeyPem.isNullOrEmpty()) {
                    Result.success(KeyPairData(kp, publicKeyPem))
                } else {
                    Result.failure(CardNetworkError.AuthenticationFailure)
                }
            } else {
                Result.failure(CardNetworkError.SecureOperationsFailure)
            }

            // getOrElse is inline, so this return leaves decryptFields itself. Setup failures are
            // reported with no request id, and the fetch is never made.
            res.getOrElse { error ->
                reportResult(null, Result.failure(error), occurredAtMs)
                return Result.failure(error)
            }
        }

        // Only the PEM public key is handed to the fetch; the private half stays in keyPairWithId
        // for the decryption below.
        val response = fetchEncryptedBlock(keyPairWithId.encodedPublicKey)

        // A missing body yields noDataError without attempting decryption.
        val result: Result<String> = response.body?.let {
            val keys = cryptoHelper.decryptPayload(
                it.encryptedBlock,
                keyPairWithId.keyPair.private,
            )

            // A null from decryptPayload leaves values null, which falls through to
            // SecureOperationsFailure.
            val values = keys?.run {
                fieldNames.mapNotNull { fieldName -> get(fieldName)?.asString }
            }

            // mapNotNull silently drops absent fields, so the size check is what rejects partial
            // data. Asking for number and cvc2 when only number decrypts gives one value against
            // two names, and the call fails. Kept values follow the order of fieldNames.
            values
                ?.takeIf { it.size == fieldNames.size }
                ?.joinToString(",")
                ?.let { Result.success(it) }
                ?: Result.failure(CardNetworkError.SecureOperationsFailure)
        } ?: Result.failure(NoDataErrors.noDataError)

        // Success is reported as Unit, so decrypted values are never passed to the reporter;
        // failures pass through unchanged.
        reportResult(response.headers["cko-request-id"], if (result.isSuccess) Result.success(Unit) else result, occurredAtMs)

        return result
    }

    suspend fun updateCardState(
        cardId: String,
        cardState: CardState,
        reason: String?,
        request: suspend () -> ApiResponse<OperationResponse>,
    ): Result<Unit> {
        // Captured before the request so the event time reflects when the change was started.
        val occurredAtMs = Date().time

        val response = request()

        // Any non-success status is mapped from the code, with the body's errorType used as the
        // InvalidRequest message.
        val result: Result<Unit> = if (response.isSuccessful) {
            Result.success(Unit)
        } else {
            val error = toCardNetworkError(response.body?.errorType, response.code)
            Result.failure(error)
        }

        // Here the request id comes from the CorrelationId header, while reads and reveals use
        // cko-request-id.
        resultReporter.recordOutcome(
            operation = StateChangeEvent(cardId, cardState, reason),
            requestId = response.headers["CorrelationId"],
            result = result,
            occurredAtMs = occurredAtMs,
        )

        return result
    }

    suspend fun listCardIds(jwtToken: String, status: Set<CardState>): Result<CardList> {
        val occurredAtMs = Date().time

        // A null or empty cardholder id from the JWT short-circuits to AuthenticationFailure
        // without calling the transport; otherwise that id scopes the list request.
        val result = JwtUtils.getCardholderIdFromJwt(jwtToken)
            ?.takeIf { it.isNotEmpty() }
            ?.let { cardholderId ->
                val response = transport.listCards(
                    token = "",
                    jwt = jwtToken,
                    cardholderId = cardholderId,
                    status = status,
                )

                // Error statuses are mapped with no server message, so codes other than 401 or 5xx
                // become InvalidRequest without detail. A successful status with no body gives
                // noDataError.
                val result: Result<CardList> = if (!response.isSuccessful) {
                    Result.failure(toCardNetworkError(null, response.code))
                } else {
                    response.body
                        ?.let { Result.success(it) }
                        ?: Result.failure(NoDataErrors.noDataError)
                }

                // The event lists the ids of the cards returned, or none when the body is missing.
                resultReporter.recordOutcome(
                    operation = CardListEvent(response.body?.cards?.map { it.id } ?: emptyList(), status),
                    requestId = response.headers["cko-request-id"],
                    result = if (result.isSuccess) Result.success(Unit) else result,
                    occurredAtMs = occurredAtMs,
                )

                result
            }
            ?: run {
                // The authentication failure is still recorded, with no request id and an empty
                // card list, so this path also leaves one event.
                val error = CardNetworkError.AuthenticationFailure
                val result = Result.failure<CardList>(error)

                resultReporter.recordOutcome(
                    operation = CardListEvent(emptyList(), status),
                    requestId = null,
                    result = if (result.isSuccess) Result.success(Unit) else result,
                    occurredAtMs = occurredAtMs,
                )

                result
            }
        return result
    }

    suspend fun getCard(cardId: String, jwtToken: String): Result<Card> {
        val occurredAtMs = Date().time
        // The cardholder id only gates the call here; it is not sent with the getCard request.
        val result = JwtUtils.getCardholderIdFromJwt(jwtToken)
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                val response = transport.getCard(jwt = jwtToken, cardId = cardId)
                val result: Result<Card> = if (!response.isSuccessful) {
                    Result.failure(toCardNetworkError(null, response.code))
                } else {
                    response.body?.let { Result.success(it) }
                        ?: Result.failure(NoDataErrors.noDataError)
                }
                // Both branches record the same event type, keyed by the requested card id.
                resultReporter.recordOutcome(
                    operation = CardListRetrievedEvent(cardId),
                    requestId = response.headers["cko-request-id"],
                    result = if (result.isSuccess) Result.success(Unit) else result,
                    occurredAtMs = occurredAtMs,
                )
                result
            }
            ?: run {
                val error = CardNetworkError.AuthenticationFailure
                val result = Result.failure<Card>(error)

                resultReporter.recordOutcome(
                    operation = CardListRetrievedEvent(cardId),
                    requestId = null,
                    result = if (result.isSuccess) Result.success(Unit) else result,
                    occurredAtMs = occurredAtMs,
                )

                result
            }

        return result
    }

    /**
     * A single field name means the result string is just that decrypted value, with no comma.
     */
    suspend fun revealNumber(cardId: String, singleUseToken: String): Result<String> {
        return decryptFields(
            fieldNames = arrayOf("number"),
            fetchEncryptedBlock = { publicKeyPem -> transport.getPan(singleUseToken, cardId, publicKeyPem) },
            reportResult = { requestId, result, occurredAtMs ->
                reportNumberRevealed(
                    this,
                    cardId,
                    requestId,
                    result,
                    occurredAtMs,
                )
            },
        )
    }

    suspend fun revealPin(cardId: String, singleUseToken: String): Result<String> {
        return decryptFields(
            fieldNames = arrayOf("value"),
            fetchEncryptedBlock = { publicKeyPem -> transport.getPin(singleUseToken, cardId, publicKeyPem) },
            reportResult = { id, result, time ->
                reportPinRevealed(this, cardId, id, result, time)
            },
        )
    }

    suspend fun revealCvc2(cardId: String, singleUseToken: String): Result<String> {
        return decryptFields(
            fieldNames = arrayOf("cvc2"),
            fetchEncryptedBlock = { publicKeyPem -> transport.getCvv(singleUseToken, cardId, publicKeyPem) },
            reportResult = { id, result, time ->
                reportCvc2Revealed(this, cardId, id, result, time)
            },
        )
    }

    /**
     * Two field names give the number, a comma, then the cvc2, always in that order.
     */
    suspend fun revealNumberAndCvc2(cardId: String, singleUseToken: String): Result<String> {
        return decryptFields(
            fieldNames = arrayOf("number", "cvc2"),
            fetchEncryptedBlock = { publicKeyPem -> transport.getPanAndCvv(singleUseToken, cardId, publicKeyPem) },
            reportResult = { id, result, time ->
                reportNumberAndCvc2Revealed(this, cardId, id, result, time)
            },
        )
    }

    // The names CardService calls the reads by.
    suspend fun fetchCards(sessionToken: String, statuses: Set<CardState>) = listCardIds(sessionToken, statuses)

    suspend fun fetchCard(cardId: String, sessionToken: String) = getCard(cardId, sessionToken)

    suspend fun fetchPan(cardId: String, singleUseToken: String) = revealNumber(cardId, singleUseToken)

    suspend fun fetchSecurityCode(cardId: String, singleUseToken: String) = revealCvc2(cardId, singleUseToken)

    suspend fun fetchPanAndSecurityCode(cardId: String, singleUseToken: String) = revealNumberAndCvc2(cardId, singleUseToken)

    suspend fun fetchPin(cardId: String, singleUseToken: String) = revealPin(cardId, singleUseToken)

    /**
     * Activation carries no reason, so the recorded event's reason is null.
     */
    suspend fun activateCard(jwtToken: String, cardId: String): Result<Unit> {
        return updateCardState(cardId, CardState.ACTIVE, null, request = { transport.activateCard(jwtToken, cardId) })
    }

    /**
     * The reason object goes to the transport while only its value goes into the recorded event; a
     * null reason yields null for both.
     */
    suspend fun suspendCard(
        jwtToken: String,
        cardSuspendReason: CardSuspendReason?,
        cardId: String,
    ): Result<Unit> {
        return updateCardState(
            cardId,
            CardState.SUSPENDED,
            cardSuspendReason?.value,
            request = { transport.suspendCard(jwtToken, cardSuspendReason, cardId) },
        )
    }

    /**
     * Follows the same path as suspendCard, using REVOKED and the revoke reason's value.
     */
    suspend fun revokeCard(jwtToken: String, cardRevokeReason: CardRevokeReason?, cardId: String): Result<Unit> {
        return updateCardState(
            cardId,
            CardState.REVOKED,
            cardRevokeReason?.value,
            request = { transport.revokeCard(jwtToken, cardRevokeReason, cardId) },
        )
    }
}
