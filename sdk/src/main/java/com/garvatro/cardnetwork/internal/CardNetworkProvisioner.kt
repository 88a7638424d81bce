/*
 * Wraps a card-network SDK listener behind suspend functions that return a Result and report an
 * analytics event through the injected Diagnostics on every path except login's
 * missing-configuration early return and onActivityResult. provisionPushCard must run first: it
 * builds the listener through the factory and stores it in the shared sdk field under the mutex.
 * Every other operation reads that field through getConfiguredSdk and fails with a configuration
 * error while it is null. Callback-based and Task-based SDK calls are bridged into coroutines.
 * Their exceptions are turned into CardNetworkError values by matching error-code ordinals, while
 * toErrorMap flattens the raw exception into string pairs for the logged event.
 */
package com.garvatro.cardnetwork.internal

import android.app.Activity
import android.content.Intent
import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.cardnetwork.data.core.CardDigitizationState
import com.garvatro.cardnetwork.data.core.ProvisioningConfiguration
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Domain service for provisioning card operations.
 * Handles D1 SDK interaction, error mapping, and coroutine bridging
 * for push provisioning, digitization state fetching, and activity result handling.
 */
internal class CardNetworkProvisioner(
    private val analytics: Diagnostics,
) : MonitoringSink, Reporter {
    /**
     * Converts SDK failures into digitization-state errors; only the two fetch methods use it.
     */
    private val errorMapper = D1FailureMapper()
    /**
     * Builds a listener from the calling activity and configuration; it is invoked on every
     * provisionPushCard call, so each call replaces the previously stored instance.
     */
    private val sdkFactory: (Activity, ProvisioningConfiguration) -> CardNetworkListener =
        D1TaskHandleBuilder.instance
    /**
     * Stays null until a provisionPushCard call gets past the factory; it is read and written only
     * while holding lock.
     */
    private var sdk: CardNetworkListener? = null
    /**
     * Guards sdk. A kotlinx Mutex is not reentrant, so getConfiguredSdk must not be called from
     * inside a withLock block on this lock, or the coroutine waits on itself.
     */
    private val lock = Mutex()

    /**
     * Configures the SDK and provisions the cardholder's card in one step, logging a
     * ProvisioningEvent on each of its three exits: factory failure, provisioning success and
     * provisioning failure.
     */
    suspend fun provisionPushCard(
        activity: Activity,
        configuration: ProvisioningConfiguration,
        cardholderId: String,
    ): Result<Unit> {
        // Taken before acquiring the lock, so the logged duration includes any wait behind a
        // concurrent call.
        val startTime = System.currentTimeMillis()
        val configResult = lock.withLock {
            runCatching {
                // Any exception from the factory is caught by runCatching and leaves sdk
                // unchanged.
                val sdkInstance = sdkFactory(activity, configuration)
                // Stored before provisioning finishes, so concurrent login or fetch calls may
                // already use this instance while provisioning is still pending.
                sdk = sdkInstance
                sdkInstance
            }
        }
        configResult.exceptionOrNull()?.let { error ->
            val cardNetworkError = CardNetworkError.PushProvisioningFailure(
                CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
            )
            // Only the first error of a MultiErrorException, or else the plain message, reaches
            // the log; see toErrorMap.
            val errorCodes = error.toErrorMap()
            analytics.log(
                ProvisioningEvent(cardholderId, mapOf("cardholderId" to cardholderId) + errorCodes),
                null,
                Result.failure<Unit>(cardNetworkError),
                startTime,
            )
            return Result.failure(cardNetworkError)
        }
        val d1Sdk = configResult.getOrThrow()
        val provisionResult = runSuspendCatching {
            // Turns the listener callbacks into a one-shot suspension: whichever listener fires
            // resumes the continuation, and a failure is rethrown here and captured by
            // runSuspendCatching. If neither listener fires, the call stays suspended.
            suspendCoroutine<Unit> { continuation ->
                d1Sdk.provisionCardAsync(cardholderId, configuration)
                    .addOnSuccessListener {
                        continuation.resume(Unit)
                    }
                    .addOnFailureListener { error ->
                        continuation.resumeWithException(error)
                    }
            }
        }
        val error = provisionResult.exceptionOrNull()
        if (error == null) {
            analytics.log(
                ProvisioningEvent(cardholderId, mapOf("cardholderId" to cardholderId)),
                null,
                Result.success(Unit),
                startTime,
            )
            return Result.success(Unit)
        }
        // A refused configuration is not kept, so the other operations still fail as not configured.
        lock.withLock { if (sdk === d1Sdk) sdk = null }
        // Only a MultiErrorException carries a list; any other throwable yields an empty list and
        // therefore the CONFIGURATION_FAILURE branch below.
        val errors = (error as? MultiErrorException)?.errors ?: emptyList()
        val topError = errors.firstOrNull()
        val cardNetworkError = if (topError != null) {
            // Cases follow the ordinals of the D1 error code.
            val errorType = when (topError.code.ordinal) {
                1, 9 -> CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE
                3 -> CardNetworkError.PushProvisioningFailureType.ERROR_CLIENT_BINDING_FAILURE
                4 ->
                    if (topError.message == "ERROR_CORE [20001] (3) (259) The device environment is potentially unsafe.") {
                        CardNetworkError.PushProvisioningFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                    } else {
                        CardNetworkError.PushProvisioningFailureType.SERVER_ERROR
                    }
                5 -> CardNetworkError.PushProvisioningFailureType.ERROR_DEBUG_SDK_USED
                6 -> CardNetworkError.PushProvisioningFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                7, 8 -> CardNetworkError.PushProvisioningFailureType.ERROR_GPAY_NOT_SUPPORTED
                else -> CardNetworkError.PushProvisioningFailureType.OPERATION_FAILURE
            }
            CardNetworkError.PushProvisioningFailure(type = errorType)
        } else {
            CardNetworkError.PushProvisioningFailure(
                CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
            )
        }
        // For example, errors [A, B, C] log A's d1ErrorCode, message and cause fields, plus keys
        // for B's and C's code names, each mapped to itself. Equal codes collapse into one key,
        // and on a clash the later map wins.
        val errorCodeCauses = error.toErrorMap() +
            errors.drop(1).associate { it.code.name to it.code.name }
        analytics.log(
            ProvisioningEvent(cardholderId, mapOf("cardholderId" to cardholderId) + errorCodeCauses),
            null,
            Result.failure<Unit>(cardNetworkError),
            startTime,
        )
        return Result.failure(cardNetworkError)
    }

    /**
     * Logs in with the token on the stored listener; query only chooses which CardNetworkError
     * family a failure is reported as.
     */
    suspend fun login(
        token: String,
        query: CardQuery,
    ): Result<Unit> {
        val startTime = System.currentTimeMillis()
        // A missing configuration returns at once, and on this path no analytics event is logged.
        val sdkResult = runSuspendCatching { getConfiguredSdk() }
        if (sdkResult.exceptionOrNull() != null) {
            val cardNetworkError: CardNetworkError = when (query) {
                CardQuery.PUSH -> CardNetworkError.PushProvisioningFailure(
                    type = CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
                )

                CardQuery.DIGITIZATION ->
                    CardNetworkError.FetchDigitizationStateFailure(
                        type = CardNetworkError.DigitizationStateFailureType.CONFIGURATION_FAILURE,
                    )
            }
            return Result.failure(cardNetworkError)
        }
        val d1Sdk = sdkResult.getOrThrow()
        val loginResult = runSuspendCatching {
            // Any throwable from login is captured here so it can be mapped below.
            d1Sdk.login(token)
        }
        val error = loginResult.exceptionOrNull()
        if (error == null) {
            analytics.log(
                D1LoginRequest(emptyMap()),
                null,
                Result.success(Unit),
                startTime,
            )
            return Result.success(Unit)
        }
        // The cases are checked in order. SDK exceptions are mapped by ordinal, an exception that
        // already is a CardNetworkError passes through unchanged whatever the query, and anything
        // else becomes CONFIGURATION_FAILURE. For example, ordinal 12 under CardQuery.DIGITIZATION
        // gives FetchDigitizationStateFailure(CONFIGURATION_FAILURE).
        val cardNetworkError: CardNetworkError = when (error) {
            // Cases follow the ordinals of the D1 error code.
            is CardNetworkErrorException -> when (query) {
                CardQuery.PUSH -> CardNetworkError.PushProvisioningFailure(
                    type = when (error.error.code.ordinal) {
                        3 -> CardNetworkError.PushProvisioningFailureType.ERROR_CLIENT_BINDING_FAILURE
                        4 -> if (error.error.message == "ERROR_CORE [20001] (3) (259) The device environment is potentially unsafe.") {
                            CardNetworkError.PushProvisioningFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                        } else {
                            CardNetworkError.PushProvisioningFailureType.SERVER_ERROR
                        }

                        6 -> CardNetworkError.PushProvisioningFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                        10 -> CardNetworkError.PushProvisioningFailureType.ERROR_NOT_AUTHORIZED
                        11 -> CardNetworkError.PushProvisioningFailureType.ERROR_NOT_LOGGED_IN
                        12 -> CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE
                        else -> CardNetworkError.PushProvisioningFailureType.OPERATION_FAILURE
                    },
                )

                CardQuery.DIGITIZATION -> CardNetworkError.FetchDigitizationStateFailure(
                    type = when (error.error.code.ordinal) {
                        3 -> CardNetworkError.DigitizationStateFailureType.ERROR_CLIENT_BINDING_FAILURE
                        4 -> if (error.error.message == "ERROR_CORE [20001] (3) (259) The device environment is potentially unsafe.") {
                            CardNetworkError.DigitizationStateFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                        } else {
                            CardNetworkError.DigitizationStateFailureType.SERVER_ERROR
                        }

                        6 -> CardNetworkError.DigitizationStateFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                        10 -> CardNetworkError.DigitizationStateFailureType.ERROR_NOT_AUTHORIZED
                        11 -> CardNetworkError.DigitizationStateFailureType.ERROR_NOT_LOGGED_IN
                        12 -> CardNetworkError.DigitizationStateFailureType.CONFIGURATION_FAILURE
                        else -> CardNetworkError.DigitizationStateFailureType.OPERATION_FAILURE
                    },
                )
            }

            is CardNetworkError -> error
            else -> when (query) {
                CardQuery.PUSH -> CardNetworkError.PushProvisioningFailure(
                    type = CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
                )

                CardQuery.DIGITIZATION ->
                    CardNetworkError.FetchDigitizationStateFailure(
                        type = CardNetworkError.DigitizationStateFailureType.CONFIGURATION_FAILURE,
                    )
            }
        }
        // Alongside toErrorMap's entries, the raw exception message is logged under
        // d1ErrorCodeCause, or an empty string when the exception has none.
        analytics.log(
            D1LoginRequest(
                error.toErrorMap() + mapOf(
                    "d1ErrorCodeCause" to (error.message ?: ""),
                ),
            ),
            null,
            Result.failure<Unit>(cardNetworkError),
            startTime,
        )
        return Result.failure(cardNetworkError)
    }

    /**
     * Reads the digitization state for one card id through the stored listener; the logged
     * GetCardDigitizationStateRequest carries the state only on success.
     */
    suspend fun fetchDigitizationStateByCardId(cardId: String): Result<CardDigitizationState> {
        val startTime = System.currentTimeMillis()
        val sdkResult = runSuspendCatching { getConfiguredSdk() }
        if (sdkResult.exceptionOrNull() != null) {
            val cardNetworkError = CardNetworkError.FetchDigitizationStateFailure(
                type = CardNetworkError.DigitizationStateFailureType.CONFIGURATION_FAILURE,
            )
            analytics.log(
                GetCardDigitizationStateRequest(cardId, null, mapOf("cardId" to cardId)),
                null,
                Result.failure<Unit>(cardNetworkError),
                startTime,
            )
            return Result.failure(cardNetworkError)
        }
        val d1Sdk = sdkResult.getOrThrow()
        val stateResult = runSuspendCatching {
            // await suspends until the SDK Task completes and rethrows its exception on failure,
            // so the outcome lands in stateResult.
            d1Sdk.getCardDigitizationStateAsync(cardId).await()
        }
        val e = stateResult.exceptionOrNull()
        if (e == null) {
            val state = stateResult.getOrThrow()
            analytics.log(
                GetCardDigitizationStateRequest(cardId, state, mapOf("cardId" to cardId)),
                null,
                Result.success(Unit),
                startTime,
            )
            return Result.success(state)
        }
        val mapError = errorMapper::toDigitizationStateFailure
        // SDK exceptions go through errorMapper and an existing FetchDigitizationStateFailure
        // passes through. Any other throwable becomes OPERATION_FAILURE, unlike login, which uses
        // CONFIGURATION_FAILURE for unknown errors.
        val cardNetworkError = when (e) {
            is CardNetworkErrorException -> mapError(e.error)
            is CardNetworkError.FetchDigitizationStateFailure -> e
            else -> CardNetworkError.FetchDigitizationStateFailure(
                type = CardNetworkError.DigitizationStateFailureType.OPERATION_FAILURE,
            )
        }
        analytics.log(
            GetCardDigitizationStateRequest(cardId, null, mapOf("cardId" to cardId) + e.toErrorMap()),
            null,
            Result.failure<Unit>(cardNetworkError),
            startTime,
        )
        return Result.failure(cardNetworkError)
    }

    /**
     * Follows the same flow as fetchDigitizationStateByCardId, but the logged event has a null
     * card id and records the value under cardLastFour. The value itself goes to the same
     * getCardDigitizationStateAsync call.
     */
    suspend fun fetchDigitizationStateByLastFour(cardLastFour: String): Result<CardDigitizationState> {
        val startTime = System.currentTimeMillis()
        val sdkResult = runSuspendCatching { getConfiguredSdk() }
        if (sdkResult.exceptionOrNull() != null) {
            val cardNetworkError = CardNetworkError.FetchDigitizationStateFailure(
                type = CardNetworkError.DigitizationStateFailureType.CONFIGURATION_FAILURE,
            )
            analytics.log(
                GetCardDigitizationStateRequest(null, null, mapOf("cardLastFour" to cardLastFour)),
                null,
                Result.failure<Unit>(cardNetworkError),
                startTime,
            )
            return Result.failure(cardNetworkError)
        }
        val d1Sdk = sdkResult.getOrThrow()
        val stateResult = runSuspendCatching {
            d1Sdk.getCardDigitizationStateAsync(cardLastFour).await()
        }
        val e = stateResult.exceptionOrNull()
        if (e == null) {
            val state = stateResult.getOrThrow()
            analytics.log(
                GetCardDigitizationStateRequest(null, state, mapOf("cardLastFour" to cardLastFour)),
                null,
                Result.success(Unit),
                startTime,
            )
            return Result.success(state)
        }
        val mapError = errorMapper::toDigitizationStateFailure
        val cardNetworkError = when (e) {
            is CardNetworkErrorException -> mapError(e.error)
            is CardNetworkError.FetchDigitizationStateFailure -> e
            else -> CardNetworkError.FetchDigitizationStateFailure(
                type = CardNetworkError.DigitizationStateFailureType.OPERATION_FAILURE,
            )
        }
        analytics.log(
            GetCardDigitizationStateRequest(
                null,
                null,
                mapOf("cardLastFour" to cardLastFour) + e.toErrorMap(),
            ),
            null,
            Result.failure<Unit>(cardNetworkError),
            startTime,
        )
        return Result.failure(cardNetworkError)
    }

    /**
     * Adds a card by id through addCardAsync, passing the activity along; its error mapping is the
     * only one here that can yield CANCELLED or ERROR_CARD_NOT_FOUND.
     */
    suspend fun addCardById(activity: Activity, cardId: String): Result<Unit> {
        val startTime = System.currentTimeMillis()
        val sdkResult = runSuspendCatching { getConfiguredSdk() }
        if (sdkResult.exceptionOrNull() != null) {
            val cardNetworkError = CardNetworkError.PushProvisioningFailure(
                type = CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
            )
            // Empty because no SDK exception exists on this path, so only the cardId entry is
            // logged.
            val errorCodes = emptyMap<String, String>()
            analytics.log(
                PushProvisioningRequest(cardId, mapOf("cardId" to cardId) + errorCodes),
                null,
                Result.failure<Unit>(cardNetworkError),
                startTime,
            )
            return Result.failure(cardNetworkError)
        }
        val d1Sdk = sdkResult.getOrThrow()
        val addResult = runSuspendCatching {
            // Uses the same one-shot bridge as provisionPushCard; a failure resumes with the
            // exception, which runSuspendCatching captures.
            suspendCoroutine<Unit> { continuation ->
                d1Sdk.addCardAsync(cardId, activity)
                    .addOnSuccessListener { continuation.resume(Unit) }
                    .addOnFailureListener { e ->
                        continuation.resumeWithException(e)
                    }
            }
        }
        val e = addResult.exceptionOrNull()
        if (e == null) {
            analytics.log(
                PushProvisioningRequest(cardId, mapOf("cardId" to cardId)),
                null,
                Result.success(Unit),
                startTime,
            )
            return Result.success(Unit)
        }
        val cardNetworkError = when (e) {
            is CardNetworkErrorException -> CardNetworkError.PushProvisioningFailure(
                // Cases follow the ordinals of the D1 error code.
                type = when (e.error.code.ordinal) {
                    0 -> CardNetworkError.PushProvisioningFailureType.CANCELLED
                    // Ordinal 1 counts as CANCELLED only when causeMessage, not message, equals
                    // this exact text; otherwise it is OPERATION_FAILURE.
                    1 -> if (e.error.causeMessage == "(TPC_REQUEST_TERMINATED) - Request Terminated.") {
                        CardNetworkError.PushProvisioningFailureType.CANCELLED
                    } else {
                        CardNetworkError.PushProvisioningFailureType.OPERATION_FAILURE
                    }

                    2 -> CardNetworkError.PushProvisioningFailureType.ERROR_CARD_NOT_FOUND
                    3 -> CardNetworkError.PushProvisioningFailureType.ERROR_CLIENT_BINDING_FAILURE
                    // The same exact-message test as in provisionPushCard picks between the
                    // unsafe-environment type and SERVER_ERROR.
                    4 -> if (e.error.message == "ERROR_CORE [20001] (3) (259) The device environment is potentially unsafe.") {
                        CardNetworkError.PushProvisioningFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                    } else {
                        CardNetworkError.PushProvisioningFailureType.SERVER_ERROR
                    }

                    5 -> CardNetworkError.PushProvisioningFailureType.ERROR_DEBUG_SDK_USED
                    6 -> CardNetworkError.PushProvisioningFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                    7, 8 -> CardNetworkError.PushProvisioningFailureType.ERROR_GPAY_NOT_SUPPORTED
                    10 -> CardNetworkError.PushProvisioningFailureType.ERROR_NOT_AUTHORIZED
                    11 -> CardNetworkError.PushProvisioningFailureType.ERROR_NOT_LOGGED_IN
                    else -> CardNetworkError.PushProvisioningFailureType.OPERATION_FAILURE
                },
            )

            is CardNetworkError.PushProvisioningFailure -> e
            else -> CardNetworkError.PushProvisioningFailure(
                type = CardNetworkError.PushProvisioningFailureType.OPERATION_FAILURE,
            )
        }
        analytics.log(
            PushProvisioningRequest(cardId, mapOf("cardId" to cardId) + e.toErrorMap()),
            null,
            Result.failure<Unit>(cardNetworkError),
            startTime,
        )
        return Result.failure(cardNetworkError)
    }

    /**
     * Forwards the activity result values to the stored listener in the order received. Any
     * failure, including a missing configuration, is caught and dropped, so the call returns
     * normally and nothing is logged.
     */
    suspend fun onActivityResult(
        resultCode: Int,
        requestCode: Int,
        data: Intent?,
    ) {
        runSuspendCatching {
            getConfiguredSdk().onActivityResult(resultCode, requestCode, data)
        }
    }

    companion object {
        /**
         * Flattens an exception into string pairs for analytics. For example, a
         * CardNetworkErrorException whose code is named X, with a null message and causeMessage
         * "c", gives {d1ErrorCode=X, d1ErrorCauseMessage=c}. A plain exception with no message
         * gives an empty map.
         */
        fun Throwable.toErrorMap(): Map<String, String> = when (val error = this) {
            is CardNetworkErrorException -> buildMap {
                put("d1ErrorCode", error.error.code.name)
                error.error.message?.let { put("message", it) }
                error.error.causeMessage?.let {
                    put("d1ErrorCauseMessage", it)
                }
            }

            is MultiErrorException -> error.errors.firstOrNull()?.let { failure ->
                buildMap {
                    // Only the first error of the list is described; an empty list falls through
                    // to emptyMap.
                    put("d1ErrorCode", failure.code.name)
                    failure.message?.let { put("message", it) }
                    failure.causeMessage?.let {
                        put("d1ErrorCauseMessage", it)
                    }
                }
            } ?: emptyMap()

            else -> message?.let { mapOf("message" to it) } ?: emptyMap()
        }

        /**
         * Reads sdk under the same mutex that provisionPushCard writes it under, so it sees the
         * last completed assignment. When sdk is null, error throws an IllegalStateException,
         * which callers capture with runSuspendCatching.
         */
        internal suspend fun CardNetworkProvisioner.getConfiguredSdk(): CardNetworkListener = lock.withLock {
            sdk ?: error("Need to configure D1 SDK first.")
        }
    }
}
