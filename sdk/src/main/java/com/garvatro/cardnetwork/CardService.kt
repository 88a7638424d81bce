package com.garvatro.cardnetwork

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import androidx.compose.ui.platform.AbstractComposeView
import com.garvatro.cardnetwork.common.NetworkLogger
import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.cardnetwork.common.model.Environment
import com.garvatro.cardnetwork.common.model.PanViewConfiguration
import com.garvatro.cardnetwork.common.model.PinViewConfiguration
import com.garvatro.cardnetwork.common.model.SecurityCodeViewConfiguration
import com.garvatro.cardnetwork.common.model.TextViewConfiguration
import com.garvatro.cardnetwork.data.core.CardDigitizationState
import com.garvatro.cardnetwork.data.core.ProvisioningConfiguration
import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import com.garvatro.cardnetwork.internal.CardNetworkInitializedEvent
import com.garvatro.cardnetwork.internal.CardQuery
import com.garvatro.cardnetwork.internal.ClipboardHandler
import com.garvatro.cardnetwork.internal.CmsProvider
import com.garvatro.cardnetwork.internal.CopyCvvRequest
import com.garvatro.cardnetwork.internal.CopyPanRequest
import com.garvatro.cardnetwork.internal.CoreEvent
import com.garvatro.cardnetwork.internal.Diagnostics
import com.garvatro.cardnetwork.internal.PanFormatUtil
import com.garvatro.cardnetwork.internal.ProvisionProvider
import com.garvatro.cardnetwork.internal.SecureTextViewBuilder
import com.garvatro.cardnetwork.internal.TokenUtils
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.eventlogger.domain.model.RemoteProcessorMetadata
import java.security.MessageDigest
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.garvatro.eventlogger.Environment as EventLoggerEnvironment

/**
 * Kept from shrinking so its public API stays reachable. Viewed-card state is held per instance
 * and lives only in memory.
 */
@Keep
@Suppress("TooManyFunctions")
class CardService @Inject internal constructor(
    private val tokenUtils: TokenUtils,
    val panFormatUtil: PanFormatUtil,
    val secureTextViewBuilder: SecureTextViewBuilder,
    val context: Context,
    val clipboardService: ClipboardHandler,
    internal val provisionProvider: ProvisionProvider,
    val eventLogger: Diagnostics,
    internal val cmsProvider: CmsProvider,
    private val dispatcher: CoroutineDispatcher,
) {

    /**
     * Holds SHA-256 hex digests of card IDs, not the IDs themselves. Entries are only added, never
     * removed, so a card stays marked for the life of this instance.
     * Card ids are stored as SHA-256 hex digests, not as given. Viewing a PAN and viewing a CVV
     * are tracked in separate sets, so showing one never unlocks copying the other. The shown code
     * never removes entries, so a card stays viewed for the life of this instance.
     */
    private val hashedSessionViewedCardIds = mutableSetOf<String>()
    /**
     * Kept apart from the PAN set so that viewing the PAN does not unlock copying the security
     * code, and the reverse.
     */
    private val hashedSessionViewedCvvCardIds = mutableSetOf<String>()

    internal var logger: NetworkLogger? = null

    companion object {
        const val SEPARATOR = ","
    }

    /**
     * Replaces any earlier logger. While none is set, login failures are not logged.
     */
    fun setLogger(logger: NetworkLogger) {
        this.logger = logger
    }

    /**
     * The two when expressions below map the same environment. Both
     * when expressions must stay in step. Because they have no else branch, a new Environment
     * value will not compile until it is mapped in each.
     */
    fun onSdkInitialised(
        environment: Environment,
    ) {
        // Enables remote event processing for the chosen environment
        val wrapper = eventLogger.wrapper
        // The when covers both Environment values as an expression, so adding a value breaks
        // compilation here until it is mapped.
        val metadata = RemoteProcessorMetadata.from(
            // context here is the event logger's own context
            wrapper.context,
            when (environment) {
                Environment.PRODUCTION -> "production"
                Environment.SANDBOX -> "sandbox"
            },
            "com.garvatro.issuing-android-sdk",
            "5.0.0",
        )
        // The remote processor is enabled before the initialisation event is logged, so that event
        // can be sent remotely.
        wrapper.eventLogger.enableRemoteProcessor(
            when (environment) {
                Environment.PRODUCTION -> EventLoggerEnvironment.PRODUCTION
                Environment.SANDBOX -> EventLoggerEnvironment.SANDBOX
            },
            metadata,
        )
        // Starts a new logging session and reports the initialisation
        // Each call adds a fresh random session id, so calling this twice starts a new session
        // in the logged events.
        eventLogger.wrapper.eventLogger.addMetadata("sessionId", UUID.randomUUID().toString())
        eventLogger.wrapper.eventLogger.logEvent(
            CoreEvent(MonitoringLevel.INFO, CardNetworkInitializedEvent.instance, emptyMap<String, Any>()),
        )
        // Removed only after the event is logged, so the initialisation event still carries any
        // existing value and later events do not.
        eventLogger.wrapper.eventLogger.removeMetadata("CORRELATION_ID")
    }

    fun copyPan(
        cardId: String,
        singleUseToken: String,
    ): Flow<Result<Unit>> {
        val timestamp = Date().time
        // The checks run and are tracked when copyPan is called, not when the flow is collected.
        // The success path tracks once for each collection.
        if (!tokenUtils.isValid(singleUseToken = singleUseToken, isPciToken = true)) {
            eventLogger.track(CopyPanRequest(cardId), null, Result.failure(CardNetworkError.AuthenticationFailure), timestamp)
            return flow {
                emit(
                    Result.failure(
                        CardNetworkError.AuthenticationFailure,
                    ),
                )
            }
        }
        // Copying is allowed only after displayPan or displayPANAndSecurityCode has emitted a
        // success for this cardId on this instance.
        // Copying is refused unless this same instance has already shown the card's PAN
        // successfully. A new CardService starts with an empty set, so every card must be
        // displayed again first.
        if (!hasCardBeenViewed(cardId)) {
            eventLogger.track(CopyPanRequest(cardId), null, Result.failure(CardNetworkError.PanNotViewedFailure), timestamp)
            return flow {
                emit(
                    Result.failure(
                        CardNetworkError.PanNotViewedFailure,
                    ),
                )
            }
        }
        // A cold flow: each collection fetches the PAN again, copies it again and tracks again,
        // all with the timestamp taken at call time.
        // The timestamp is taken when copyPan is called, not when the flow is collected, so any
        // elapsed time passed on is measured from the call.
        return flow {
            val result = cmsProvider.fetchPan(
                cardId = cardId,
                singleUseToken = singleUseToken,
            ).map { pan -> clipboardService.copy(pan) }
            eventLogger.track(CopyPanRequest(cardId), null, result, timestamp)
            emit(result)
        }
    }

    fun copySecurityCode(
        cardId: String,
        singleUseToken: String,
    ): Flow<Result<Unit>> {
        val timestamp = Date().time
        if (!tokenUtils.isValid(singleUseToken = singleUseToken, isPciToken = true)) {
            eventLogger.track(CopyCvvRequest(cardId), null, Result.failure(CardNetworkError.AuthenticationFailure), timestamp)
            return flow {
                emit(
                    Result.failure(
                        CardNetworkError.AuthenticationFailure,
                    ),
                )
            }
        }
        // Same rule as copyPan, checked against the security code set.
        if (!hasCvvBeenViewed(cardId)) {
            eventLogger.track(
                CopyCvvRequest(cardId),
                null,
                Result.failure(CardNetworkError.SecurityCodeNotViewedFailure),
                timestamp,
            )
            return flow {
                emit(
                    Result.failure(
                        CardNetworkError.SecurityCodeNotViewedFailure,
                    ),
                )
            }
        }
        return flow {
            val result = cmsProvider.fetchSecurityCode(
                cardId = cardId,
                singleUseToken = singleUseToken,
            ).map { securityCode -> clipboardService.copy(securityCode) }
            eventLogger.track(CopyCvvRequest(cardId), null, result, timestamp)
            emit(result)
        }
    }

    suspend fun getCards(
        sessionToken: String,
        statuses: Set<CardState> = emptySet(),
    ) = cmsProvider.fetchCards(
        sessionToken = sessionToken,
        statuses = statuses,
    )

    suspend fun getCard(cardId: String, sessionToken: String) =
        cmsProvider.fetchCard(
            cardId = cardId,
            sessionToken = sessionToken,
        )

    fun configurePushProvisioning(
        activity: Activity,
        cardholderId: String,
        configuration: ProvisioningConfiguration,
        completionHandler: (Result<Unit>) -> Unit,
    ) {
        // Runs in a new scope on dispatcher that is not tied to activity, so completionHandler is
        // called on a dispatcher thread, not the caller's. The call inside resolves to the suspend
        // overload.
        // The scope is not kept, so this work cannot be cancelled from here. completionHandler
        // runs on a thread of dispatcher, and callers that update UI must switch threads
        // themselves.
        CoroutineScope(dispatcher).launch {
            completionHandler(
                configurePushProvisioning(
                    activity = activity,
                    cardholderId = cardholderId,
                    configuration = configuration,
                ),
            )
        }
    }

    fun getCardDigitizationState(
        cardId: String,
        token: String,
        completionHandler: (Result<CardDigitizationState>) -> Unit,
    ) {
        // Same as configurePushProvisioning: the handler runs on dispatcher and calls the suspend
        // overload.
        CoroutineScope(dispatcher).launch {
            completionHandler(
                getCardDigitizationState(
                    cardId = cardId,
                    token = token,
                ),
            )
        }
    }

    fun addCardToGoogleWallet(
        activity: Activity,
        cardId: String,
        token: String,
        completionHandler: (Result<Unit>) -> Unit,
    ) {
        // Same pattern, with activity held by the launched job until it finishes.
        CoroutineScope(dispatcher).launch {
            completionHandler(
                addCardToGoogleWallet(
                    activity = activity,
                    cardId = cardId,
                    token = token,
                ),
            )
        }
    }

    /**
     * Unlike the display and copy paths, this checks the token as a non-PCI token.
     */
    fun isTokenValid(token: String) = tokenUtils.isValid(token, false)

    fun displayPin(
        cardId: String,
        singleUseToken: String,
        pinViewConfiguration: PinViewConfiguration,
    ) = performDisplaySecureResult(
        singleUseToken = singleUseToken,
        textViewConfig = pinViewConfiguration,
        getSecureData = {
            cmsProvider.fetchPin(
                cardId = cardId,
                singleUseToken = singleUseToken,
            )
        },
    )

    // Only a successful result marks the card as viewed, so a failed fetch does
    // not enable copyPan.
    fun displayPan(
        cardId: String,
        singleUseToken: String,
        panTextViewConfiguration: PanViewConfiguration,
    ) = performDisplaySecureResult(
        singleUseToken = singleUseToken,
        textViewConfig = panTextViewConfiguration,
        getSecureData = {
            cmsProvider.fetchPan(
                cardId = cardId,
                singleUseToken = singleUseToken,
            )
        },
    ).map { result -> result.onSuccess { markCardAsViewed(cardId) } }

    fun displaySecurityCode(
        cardId: String,
        singleUseToken: String,
        securityCodeViewConfiguration: SecurityCodeViewConfiguration,
    ) = performDisplaySecureResult(
        singleUseToken = singleUseToken,
        textViewConfig = securityCodeViewConfiguration,
        getSecureData = {
            cmsProvider.fetchSecurityCode(
                cardId = cardId,
                singleUseToken = singleUseToken,
            )
        },
    ).map { result -> result.onSuccess { markCvvAsViewed(cardId) } }

    fun displayPANAndSecurityCode(
        cardId: String,
        singleUseToken: String,
        panTextViewConfiguration: PanViewConfiguration,
        securityCodeViewConfiguration: SecurityCodeViewConfiguration,
    ) = performDisplaySecurePropertiesResult(
        singleUseToken = singleUseToken,
        panTextViewConfig = panTextViewConfiguration,
        securityCodeViewConfig = securityCodeViewConfiguration,
        getSecureData = {
            cmsProvider.fetchPanAndSecurityCode(
                cardId = cardId,
                singleUseToken = singleUseToken,
            )
        },
    ).map { result ->
        result.onSuccess {
            // A successful combined fetch unlocks copying for both values.
            // One fetch serves both views, so success marks both the PAN and the CVV as
            // viewed.
            markCardAsViewed(cardId)
            markCvvAsViewed(cardId)
        }
    }

    // region card state management
    fun activateCard(
        sessionToken: String,
        cardId: String,
    ): Flow<Result<Unit>> = flow {
        emit(
            cmsProvider.activateCard(
                jwtToken = sessionToken,
                cardId = cardId,
            ),
        )
    }

    fun suspendCard(
        sessionToken: String,
        reason: CardSuspendReason?,
        cardId: String,
    ): Flow<Result<Unit>> = flow {
        emit(
            cmsProvider.suspendCard(
                jwtToken = sessionToken,
                cardSuspendReason = reason,
                cardId = cardId,
            ),
        )
    }

    fun revokeCard(
        sessionToken: String,
        reason: CardRevokeReason?,
        cardId: String,
    ): Flow<Result<Unit>> = flow {
        emit(
            cmsProvider.revokeCard(
                jwtToken = sessionToken,
                cardRevokeReason = reason,
                cardId = cardId,
            ),
        )
    }
    // endregion

    /**
     * Suspending form of the callback overload above. It returns the same result to the caller
     * instead of launching its own scope.
     */
    suspend fun configurePushProvisioning(
        activity: Activity,
        cardholderId: String,
        configuration: ProvisioningConfiguration,
    ): Result<Unit> {
        return provisionProvider.provisionPushCard(
            activity = activity,
            configuration = configuration,
            cardholderId = cardholderId,
        )
    }

    /**
     * Uses the same login-first rule as the callback overload. A failed login returns the login
     * exception without calling provision.
     */
    suspend fun getCardDigitizationState(
        cardId: String,
        token: String,
    ) = loginAndPerform(
        token = token,
        flow = CardQuery.DIGITIZATION,
        onError = CardNetworkError.PushProvisioningFailure(
            type = CardNetworkError.PushProvisioningFailureType.ERROR_NOT_LOGGED_IN,
        ),
    ) {
        provisionProvider.fetchDigitizationStateByCardId(cardId = cardId)
    }

    /**
     * No login step here, unlike the cardId overload.
     */
    suspend fun getCardDigitizationState(last4: String) = provisionProvider.fetchDigitizationStateByLastFour(last4)

    suspend fun addCardToGoogleWallet(
        activity: Activity,
        cardId: String,
        token: String,
    ): Result<Unit> {
        return loginAndPerform(
            token = token,
            flow = CardQuery.PUSH,
            onError = CardNetworkError.PushProvisioningFailure(
                type = CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
            ),
        ) {
            provisionProvider.addCardById(
                activity = activity,
                cardId = cardId,
            )
        }
    }

    /**
     * Must receive the activity results, or a provisioning step waiting on them may never
     * complete.
     */
    suspend fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        provisionProvider.onActivityResult(
            requestCode = requestCode,
            resultCode = resultCode,
            data = data,
        )
    }

    // The clipboard is reached through this service's context.
    private fun ClipboardHandler.copy(text: String) = copyToClipboard(context, text)

    /**
     * Hash the card ID using SHA-256
     *
     * Hashes the UTF-8 bytes of cardId, so the same id always gives the same key for the viewed
     * sets.
     */
    private fun hashCardId(cardId: String): String {
        // A new MessageDigest for each call, since an instance keeps state between updates.
        val digest = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray encodes as UTF-8, so the same ID always yields the same digest.
        val hashBytes = digest.digest(cardId.toByteArray())
        // Formatting a Byte with %02x treats negatives as unsigned, so -1 becomes "ff" and the
        // result is always 64 lowercase hex characters.
        // The "%02x" pattern keeps every byte at two digits. Without padding, 0x0a would become
        // "a" and different digests could join into the same string. A byte of -1 formats as "ff",
        // so the result is always 64 lowercase hex characters.
        return hashBytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Mark a card as viewed in this session
     */
    fun markCardAsViewed(cardId: String) {
        val hashedId = hashCardId(cardId)
        hashedSessionViewedCardIds.add(hashedId)
    }

    /**
     * Check if a card has been viewed during this session
     */
    private fun hasCardBeenViewed(cardId: String): Boolean {
        val hashedId = hashCardId(cardId)
        return hashedSessionViewedCardIds.contains(hashedId)
    }

    /**
     * Mark a CVV as viewed in this session
     */
    fun markCvvAsViewed(cardId: String) {
        val hashedId = hashCardId(cardId)
        hashedSessionViewedCvvCardIds.add(hashedId)
    }

    /**
     * Check if a CVV has been viewed during this session
     */
    private fun hasCvvBeenViewed(cardId: String): Boolean {
        val hashedId = hashCardId(cardId)
        return hashedSessionViewedCvvCardIds.contains(hashedId)
    }

    // Logs in with the token first and runs the action only if the login succeeded
    private suspend fun <T> loginAndPerform(
        token: String,
        flow: CardQuery,
        onError: CardNetworkError,
        action: suspend CardService.() -> Result<T>,
    ): Result<T> {
        // The failure returned is the login exception, not onError. onError only chooses which
        // message is logged. The return inside this inline lambda leaves loginAndPerform, so
        // action never runs after a failed login.
        // Login always runs before action. If login fails, action never runs and the returned
        // failure carries the login exception. onError only chooses which message is logged.
        provisionProvider.login(token, flow).onFailure { e ->
            if (onError is CardNetworkError.PushProvisioningFailure) {
                // Every PushProvisioningFailure gets this fixed message, whatever its failure
                // type.
                logger?.log(
                    CardNetworkError.Misconfigured("Unable to create task for adding card to Google Wallet, Verify Credentials"),
                    mapOf("source" to "D1 Create Task Failure"),
                )
            } else {
                logger?.log(
                    error = onError,
                    additionalInfo = mapOf("source" to "D1 Login Failure"),
                )
            }
            return Result.failure(e)
        }

        return action()
    }

    private fun performDisplaySecureResult(
        singleUseToken: String,
        textViewConfig: TextViewConfiguration,
        getSecureData: suspend () -> Result<String>,
    ): Flow<Result<AbstractComposeView>> {
        // An invalid token fails at once, without calling getSecureData. Unlike the copy paths,
        // nothing is tracked.
        // The token is checked when the flow is created. Fetching the secure data and building the
        // view only happen when it is collected.
        if (!tokenUtils.isValid(singleUseToken = singleUseToken, isPciToken = true)) {
            return flow {
                emit(Result.failure(CardNetworkError.AuthenticationFailure))
            }
        }
        return flow {
            emit(
                getSecureData().map { secureData ->
                    secureTextViewBuilder.build(context, secureData, textViewConfig)
                },
            )
        }
    }

    private fun performDisplaySecurePropertiesResult(
        singleUseToken: String,
        panTextViewConfig: PanViewConfiguration,
        securityCodeViewConfig: SecurityCodeViewConfiguration,
        getSecureData: suspend () -> Result<String>,
    ): Flow<Result<Pair<AbstractComposeView, AbstractComposeView>>> {
        if (!tokenUtils.isValid(singleUseToken = singleUseToken, isPciToken = true)) {
            return flow {
                emit(Result.failure(CardNetworkError.AuthenticationFailure))
            }
        }
        return flow {
            emit(
                getSecureData().map { secureData ->
                    // The secure data holds the PAN and the security code joined by SEPARATOR
                    val (pan, securityCode) = secureData.split(SEPARATOR)
                    secureTextViewBuilder.build(context, pan, panTextViewConfig) to
                        secureTextViewBuilder.build(context, securityCode, securityCodeViewConfig)
                },
            )
        }
    }
}
