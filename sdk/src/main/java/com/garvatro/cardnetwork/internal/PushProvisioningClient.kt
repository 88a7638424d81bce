/*
 * Wraps a D1 SDK task behind suspend functions that each return a Result for Google Pay push
 * provisioning. configureSdk builds a D1Task, stores it in d1Task under the mutex, and then
 * suspends while the task configures. addCardToWallet, getCardDigitizationState, login and
 * handleCardResult read that stored task through getConfiguredTask. Each suspending call records
 * its start time and passes it, with this client as owner and a ContinuationResumer around the
 * coroutine's continuation, to a callback object given to the SDK. mapToFailure is exposed as a
 * Java static and turns D1 exceptions into PushProvisioningFailure types.
 */
package com.garvatro.cardnetwork.internal

import android.app.Activity
import android.content.Intent
import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.cardnetwork.data.core.ProvisioningConfiguration
import com.thalesgroup.gemalto.d1.ConfigParams
import com.thalesgroup.gemalto.d1.D1Exception
import com.thalesgroup.gemalto.d1.D1Exception.ErrorCode as D1ErrorCode
import com.thalesgroup.gemalto.d1.D1Task
import com.thalesgroup.gemalto.d1.card.OEMPayType
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine

internal class PushProvisioningClient(
    @JvmField
    val tracker: EventRecorder,
) : Reporter {

    /**
     * Null until the first configureSdk call and replaced by every later call. It is assigned as
     * soon as the task is built, before configure reports back, so the other operations can reach
     * it while configuration is still running.
     */
    var d1Task: D1Task? = null
    /**
     * Guards every read and write of d1Task, so getConfiguredTask returns either the previous task
     * or the newly built one.
     */
    val lock = Mutex()

    suspend fun configureSdk(
        activity: Activity,
        configuration: ProvisioningConfiguration,
        coreConfig: String,
    ): Result<Unit> {
        // The start time is taken before the SDK is touched and is handed to the callback along
        // with the result.
        val requestedTime = System.currentTimeMillis()

        // The card config always targets Google Pay. Its third argument is null and only the Visa
        // client app id comes from the configuration.
        val configCard = ConfigParams.buildConfigCard(
            activity,
            OEMPayType.GOOGLE_PAY,
            null,
            configuration.visaClientAppId,
        )

        val configCore = ConfigParams.buildConfigCore(coreConfig)

        // Only the building and publishing of the task hold the lock. configure runs outside it,
        // so other calls are not blocked while configuration is in progress.
        val task = lock.withLock {
            val builtTask = D1Task.Builder()
                .setContext(activity)
                .setIssuerID(configuration.issuerID)
                .setD1ServiceRSAExponent(configuration.serviceRSAExponent)
                .setD1ServiceRSAModulus(configuration.serviceRSAModulus)
                .setD1ServiceURL(configuration.serviceURL)
                .setDigitalCardURL(configuration.digitalCardURL)
                .build()
            d1Task = builtTask
            builtTask
        }

        // The coroutine stays suspended until the callback resumes it through the
        // ContinuationResumer. If the caller is cancelled first, suspendCancellableCoroutine ends
        // the wait with a CancellationException.
        return suspendCancellableCoroutine { continuation ->
            val callback = ConfigCallback(
                owner = this,
                coreConfig = coreConfig,
                requestedTime = requestedTime,
                resumer = ContinuationResumer(
                    continuation = continuation,
                ),
            )

            task.configure(callback, configCard, configCore)
        }
    }

    suspend fun addCardToWallet(
        activity: Activity,
        cardId: String,
    ): Result<Unit> {
        val requestedTime = System.currentTimeMillis()

        // If no task exists, getConfiguredTask throws IllegalStateException. runCatching turns
        // that into a CONFIGURATION_FAILURE, which is recorded with the tracker and returned
        // without contacting the SDK.
        val task = runCatching { getConfiguredTask() }.getOrElse {
            val failure = Result.failure<Unit>(
                CardNetworkError.PushProvisioningFailure(
                    type = CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
                ),
            )

            // Of the early configuration failures in this class, only this one is recorded. The
            // cardId is sent both as the event's field and as a property.
            tracker.recordOutcome(
                event = PushProvisioningEvent(
                    cardId = cardId,
                    additionalProperties = mapOf("cardId" to cardId),
                ),
                requestedTime = requestedTime,
                result = failure,
            )

            return failure
        }

        return suspendCancellableCoroutine { continuation ->
            val callback = DigitizationCallback(
                owner = this,
                cardId = cardId,
                requestedTime = requestedTime,
                resumer = ContinuationResumer(
                    continuation = continuation,
                ),
            )

            // The activity is passed so the SDK can start the wallet flow. Results delivered to
            // the host activity reach the same stored task through handleCardResult.
            task.d1PushWallet.addDigitalCardToOEM(
                cardId,
                OEMPayType.GOOGLE_PAY,
                activity,
                callback,
            )
        }
    }

    private suspend fun getConfiguredTask(): D1Task {
        lock.withLock {
            val task = d1Task
            if (task == null) {
                throw IllegalStateException(
                    "Need to configure D1 SDK first.",
                )
            }
            return task
        }
    }

    suspend fun getCardDigitizationState(cardId: String): Result<Unit> {
        val requestedTime = System.currentTimeMillis()

        // A missing configuration is returned here as a CONFIGURATION_FAILURE, with nothing
        // recorded to the tracker.
        val task = runCatching { getConfiguredTask() }.getOrElse {
            return Result.failure(
                CardNetworkError.PushProvisioningFailure(
                    type = CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
                ),
            )
        }

        return suspendCancellableCoroutine { continuation ->
            val callback = DigitizationStateCallback(
                owner = this,
                cardId = cardId,
                requestedTime = requestedTime,
                resumer = ContinuationResumer(
                    continuation = continuation,
                ),
            )

            task.d1PushWallet.getCardDigitizationState(
                cardId,
                OEMPayType.GOOGLE_PAY,
                callback,
            )
        }
    }

    suspend fun login(loginData: String): Result<Unit> {
        val requestedTime = System.currentTimeMillis()

        val task = runCatching { getConfiguredTask() }.getOrElse {
            return Result.failure(
                CardNetworkError.PushProvisioningFailure(
                    type = CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
                ),
            )
        }

        // loginData is encoded as UTF-8 bytes before it is handed to the SDK. For example, "é"
        // becomes two bytes.
        return suspendCancellableCoroutine { cont ->
            task.login(
                loginData.toByteArray(Charsets.UTF_8),
                LoginCallback(
                    this,
                    requestedTime,
                    ContinuationResumer(
                        cont,
                    ),
                ),
            )
        }
    }

    suspend fun handleCardResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
    ) {
        // runCatching swallows every failure, including a missing task, so this method always
        // returns normally and the intent is simply dropped when the SDK has not been configured.
        runCatching {
            getConfiguredTask().handleCardResult(
                requestCode,
                resultCode,
                intent,
            )
        }
    }

    // Kotlin factories for the D1 callbacks' Java constructors, so their arguments can be named.
    private fun ConfigCallback(owner: PushProvisioningClient, coreConfig: String, requestedTime: Long, resumer: ContinuationResumer) =
        com.garvatro.cardnetwork.internal.ConfigCallback(owner, coreConfig, requestedTime, resumer)

    private fun DigitizationCallback(owner: PushProvisioningClient, cardId: String, requestedTime: Long, resumer: ContinuationResumer) =
        com.garvatro.cardnetwork.internal.DigitizationCallback(owner, cardId, requestedTime, resumer)

    private fun DigitizationStateCallback(owner: PushProvisioningClient, cardId: String, requestedTime: Long, resumer: ContinuationResumer) =
        com.garvatro.cardnetwork.internal.DigitizationStateCallback(owner, cardId, requestedTime, resumer)

    /**
     * The continuation is star-projected, so a single resumer type serves every call regardless of
     * its result type.
     */
    private fun ContinuationResumer(continuation: CancellableContinuation<*>) =
        com.garvatro.cardnetwork.internal.ContinuationResumer(continuation)

    companion object {
        /**
         * Maps a D1 SDK exception to the push provisioning failure reported to callers.
         */
        @JvmStatic
        @JvmName("mapToFailure")
        internal fun mapToFailure(
            client: PushProvisioningClient,
            error: D1Exception,
        ) = CardNetworkError.PushProvisioningFailure(
            type = when (error.errorCode) {
                // Each branch compares the SDK's error code and, where needed, its message text.
                // The first matching branch decides the failure type.
                D1ErrorCode.ERROR_DEVICE_ENVIRONMENT_UNSAFE -> {
                    CardNetworkError.PushProvisioningFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                }

                // Both Google Pay codes, this one and ERROR_GPAY_NOT_AVAILABLE below, map to the
                // same ERROR_GPAY_NOT_SUPPORTED type.
                D1ErrorCode.ERROR_GPAY_NOT_IN_DIGITIZATION_PROCESS -> {
                    CardNetworkError.PushProvisioningFailureType.ERROR_GPAY_NOT_SUPPORTED
                }

                D1ErrorCode.ERROR_GPAY_NOT_AVAILABLE,
                -> {
                    CardNetworkError.PushProvisioningFailureType.ERROR_GPAY_NOT_SUPPORTED
                }

                D1ErrorCode.ERROR_SERVER -> {
                    when {
                        // This is an exact comparison against the cause's message. A null cause
                        // gives a null message, which does not match, so that ERROR_SERVER becomes
                        // OPERATION_FAILURE.
                        error.cause?.message == "(TPC_REQUEST_TERMINATED) - Request Terminated."
                        -> {
                            CardNetworkError.PushProvisioningFailureType.CANCELLED
                        }

                        else -> {
                            CardNetworkError.PushProvisioningFailureType.OPERATION_FAILURE
                        }
                    }
                }

                D1ErrorCode.ERROR_CORE -> {
                    // The entire message must match exactly. Any other ERROR_CORE text becomes
                    // SERVER_ERROR, unlike ERROR_SERVER, whose fallback is OPERATION_FAILURE.
                    if (error.message == "ERROR_CORE [20001] (3) (259) The device environment is potentially unsafe.") {
                        CardNetworkError.PushProvisioningFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
                    } else {
                        CardNetworkError.PushProvisioningFailureType.SERVER_ERROR
                    }
                }

                else -> {
                    // Every error code not listed above is reported as a generic operation
                    // failure.
                    CardNetworkError.PushProvisioningFailureType.OPERATION_FAILURE
                }
            },
        )
    }
}
