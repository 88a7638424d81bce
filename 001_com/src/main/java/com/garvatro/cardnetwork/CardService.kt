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
import com.garvatro.cardnetwork.data.dto.Card
import com.garvatro.cardnetwork.data.dto.CardList
import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import com.garvatro.cardnetwork.internal.CardEventLogger
import com.garvatro.cardnetwork.internal.CardNetworkInitializedType
import com.garvatro.cardnetwork.internal.ClipboardService
import com.garvatro.cardnetwork.internal.CmsProvider
import com.garvatro.cardnetwork.internal.CopyCvvRequest
import com.garvatro.cardnetwork.internal.CopyPanEvent
import com.garvatro.cardnetwork.internal.EventLogger
import com.garvatro.cardnetwork.internal.EventRecord
import com.garvatro.cardnetwork.internal.JwtUtils
import com.garvatro.cardnetwork.internal.PAnFormatUtil
import com.garvatro.cardnetwork.internal.PAnViewBuilder
import com.garvatro.cardnetwork.internal.ProvisionProvider
import com.garvatro.cardnetwork.internal.ProvisionUtils
import com.garvatro.eventlogger.Environment as LoggerEnvironment
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.eventlogger.domain.model.RemoteProcessorMetadata
import com.thalesgroup.gemalto.d1.D1Task
import java.security.MessageDigest
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Kept from shrinking so its public API stays reachable. Viewed-card state is held per instance
 * and lives only in memory.
 */
@Keep
public class CardService @Inject internal constructor(
    private val tokenUtils: JwtUtils,
    @JvmField internal val panFormatUtil: PAnFormatUtil,
    private val provisionUtils: ProvisionUtils,
    @JvmField internal val secureTextViewBuilder: PAnViewBuilder,
    @JvmField internal val context: Context,
    @JvmField internal val clipboardService: ClipboardService,
    @JvmField internal val provisionProvider: ProvisionProvider,
    @JvmField internal val eventLogger: EventLogger,
    @JvmField internal val cmsProvider: CmsProvider,
    private val dispatcher: CoroutineDispatcher,
) {
    private var task: D1Task? = null
    internal var logger: NetworkLogger? = null
    /**
     * Card ids are stored as SHA-256 hex digests, not as given. Viewing a PAN and viewing a CVV
     * are tracked in separate sets, so showing one never unlocks copying the other. The shown code
     * never removes entries, so a card stays viewed for the life of this instance.
     */
    private val hashedSessionViewedCardIds = mutableSetOf<String>()
    private val hashedSessionViewedCvvCardIds = mutableSetOf<String>()

    public fun setLogger(logger: NetworkLogger) {
        this.logger = logger
    }

    /**
     * eventLogger must be a CardEventLogger, otherwise the cast throws ClassCastException. Both
     * when expressions must stay in step. Because they have no else branch, a new Environment
     * value will not compile until it is mapped in each.
     */
    public fun onSdkInitialised(environment: Environment) {
        (eventLogger as CardEventLogger).logger.apply {
            // context here is the event logger's own context
            val metadata = RemoteProcessorMetadata.from(
                context,
                when (environment) {
                    Environment.PRODUCTION -> "production"
                    Environment.SANDBOX -> "sandbox"
                },
                "com.garvatro.issuing-android-sdk",
                "4.1.0",
            )
            checkoutEventLogger.enableRemoteProcessor(
                when (environment) {
                    Environment.PRODUCTION -> LoggerEnvironment.PRODUCTION
                    Environment.SANDBOX -> LoggerEnvironment.SANDBOX
                },
                metadata,
            )
            // Each call adds a fresh random session id, so calling this twice starts a new session
            // in the logged events.
            checkoutEventLogger.addMetadata("sessionId", UUID.randomUUID().toString())
            checkoutEventLogger.logEvent(
                EventRecord(
                    event = CardNetworkInitializedType.instance,
                    importance = MonitoringLevel.INFO,
                    metadataMap = emptyMap(),
                ),
            )
            checkoutEventLogger.removeMetadata("CORRELATION_ID")
        }
    }

    /**
     * Hashes the UTF-8 bytes of cardId, so the same id always gives the same key for the viewed
     * sets.
     */
    private fun hashCardId(cardId: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(cardId.toByteArray())
        // The "%02x" pattern keeps every byte at two digits. Without padding, 0x0a would become
        // "a" and different digests could join into the same string. A byte of -1 formats as "ff",
        // so the result is always 64 lowercase hex characters.
        return hashBytes.joinToString("") { "%02x".format(it) }
    }

    public fun copyPan(cardId: String, singleUseToken: String): Flow<Result<Unit>> {
        val now = Date().time
        if (!tokenUtils.isValidJwt(singleUseToken, logMetric = true)) {
            (eventLogger as CardEventLogger).recordOutcome(
                request = CopyPanEvent(cardId),
                response = null,
                outcome = Result.failure(CardNetworkError.AuthenticationFailure),
                start = now,
            )
            // The checks and the failure record run when copyPan is called. The error itself is
            // only thrown when the returned flow is collected, so the failure is logged even if
            // nobody collects.
            return flow { throw CardNetworkError.AuthenticationFailure }
        }
        // Copying is refused unless this same instance has already shown the card's PAN
        // successfully. A new CardService starts with an empty set, so every card must be
        // displayed again first.
        if (!hasCardBeenViewed(cardId)) {
            (eventLogger as CardEventLogger).recordOutcome(
                request = CopyPanEvent(cardId),
                response = null,
                outcome = Result.failure(CardNetworkError.PanNotViewedFailure),
                start = now,
            )
            return flow { throw CardNetworkError.PanNotViewedFailure }
        }

        // The timestamp is taken when copyPan is called, not when the flow is collected, so any
        // elapsed time passed on is measured from the call.
        return flow { emit(clipboardService.copyToClipboard(cardId, singleUseToken, now)) }
    }

    public fun copySecurityCode(cardId: String, singleUseToken: String): Flow<Result<Unit>> {
        val now = Date().time
        if (!tokenUtils.isValidJwt(singleUseToken, logMetric = true)) {
            (eventLogger as CardEventLogger).recordOutcome(
                request = CopyCvvRequest(cardId),
                response = null,
                outcome = Result.failure(CardNetworkError.AuthenticationFailure),
                start = now,
            )
            return flow { throw CardNetworkError.AuthenticationFailure }
        }
        if (!hasCvvBeenViewed(cardId)) {
            (eventLogger as CardEventLogger).recordOutcome(
                request = CopyCvvRequest(cardId),
                response = null,
                outcome = Result.failure(CardNetworkError.SecurityCodeNotViewedFailure),
                start = now,
            )
            return flow { throw CardNetworkError.SecurityCodeNotViewedFailure }
        }

        return flow { emit(clipboardService.copyCvvToClipboard(cardId, singleUseToken, now)) }
    }

    // region card state management
    public fun activateCard(sessionToken: String, cardId: String): Flow<Result<Unit>> =
        flow { emit(cmsProvider.activateCard(sessionToken, cardId)) }

    public fun suspendCard(
        sessionToken: String,
        reason: CardSuspendReason?,
        cardId: String,
    ): Flow<Result<Unit>> = flow { emit(cmsProvider.suspendCard(sessionToken, reason, cardId)) }

    public fun revokeCard(
        sessionToken: String,
        reason: CardRevokeReason?,
        cardId: String,
    ): Flow<Result<Unit>> = flow { emit(cmsProvider.revokeCard(sessionToken, reason, cardId)) }
    // endregion

    public suspend fun getCards(
        sessionToken: String,
        statuses: Set<CardState> = emptySet(),
    ): Result<CardList> {
        return cmsProvider.listCardIds(sessionToken, statuses)
    }

    public suspend fun getCard(cardId: String, sessionToken: String): Result<Card> {
        return cmsProvider.getCard(
            cardId,
            sessionToken,
        )
    }

    public fun configurePushProvisioning(
        activity: Activity,
        cardholderId: String,
        configuration: ProvisioningConfiguration,
        completionHandler: (result: Result<Unit>) -> Unit,
    ) {
        // The scope is not kept, so this work cannot be cancelled from here. completionHandler
        // runs on a thread of dispatcher, and callers that update UI must switch threads
        // themselves.
        CoroutineScope(dispatcher).launch {
            completionHandler(
                provisionProvider.configureSdk(
                    activity,
                    configuration,
                    cardholderId,
                ),
            )
        }
    }

    public fun getCardDigitizationState(
        cardId: String,
        token: String,
        completionHandler: (result: Result<CardDigitizationState>) -> Unit,
    ) {
        CoroutineScope(dispatcher).launch {
            loginAndPerform(
                token,
                CardNetworkError.PushProvisioningFailure(
                    CardNetworkError.PushProvisioningFailureType.ERROR_NOT_LOGGED_IN,
                ),
            ) {
                provisionUtils.provision(cardId)
            }
                .onSuccess {
                    completionHandler(Result.success(it))
                }
                .onFailure { completionHandler(Result.failure(it)) }
        }
    }

    public fun addCardToGoogleWallet(
        activity: Activity,
        cardId: String,
        token: String,
        completionHandler: (result: Result<Unit>) -> Unit,
    ) {
        CoroutineScope(dispatcher).launch {
            loginAndPerform(
                token,
                CardNetworkError.PushProvisioningFailure(
                    CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
                ),
            ) {
                // Success is reported whenever addToWallet returns without throwing. Its return
                // value is not examined.
                provisionUtils.addToWallet(activity, cardId)
                Result.success(Unit)
            }
                .onSuccess {
                    completionHandler(Result.success(Unit))
                }
                .onFailure { completionHandler(Result.failure(it)) }
        }
    }

    /**
     * Suspending form of the callback overload above. It returns the same result to the caller
     * instead of launching its own scope.
     */
    public suspend fun configurePushProvisioning(
        activity: Activity,
        cardholderId: String,
        configuration: ProvisioningConfiguration,
    ): Result<Unit> {
        return provisionProvider.configureSdk(
            activity,
            configuration,
            cardholderId,
        )
    }

    /**
     * Uses the same login-first rule as the callback overload. A failed login returns the login
     * exception without calling provision.
     */
    public suspend fun getCardDigitizationState(
        cardId: String,
        token: String,
    ): Result<CardDigitizationState> {
        return loginAndPerform(
            token,
            CardNetworkError.PushProvisioningFailure(
                CardNetworkError.PushProvisioningFailureType.ERROR_NOT_LOGGED_IN,
            ),
        ) {
            provisionUtils.provision(cardId)
        }
    }

    public suspend fun addCardToGoogleWallet(
        activity: Activity,
        cardId: String,
        token: String,
    ): Result<Unit> {
        return loginAndPerform(
            token,
            CardNetworkError.PushProvisioningFailure(
                CardNetworkError.PushProvisioningFailureType.CONFIGURATION_FAILURE,
            ),
        ) {
            provisionUtils.addToWallet(activity, cardId)
            Result.success(Unit)
        }
    }

    public suspend fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        provisionProvider.handleCardResult(requestCode, resultCode, data)
    }

    /**
     * logMetric is false here, so a plain validity check records no metric, unlike the copy and
     * display paths.
     */
    public fun isTokenValid(token: String): Boolean = tokenUtils.isValidJwt(token, logMetric = false)

    public fun displayPin(
        cardId: String,
        singleUseToken: String,
        pinViewConfiguration: PinViewConfiguration,
    ): Flow<Result<AbstractComposeView>> {
        return performDisplaySecureResult(singleUseToken, pinViewConfiguration) {
            cmsProvider.fetchPin(
                cardId, singleUseToken,
            )
        }
    }

    public fun displayPan(
        cardId: String,
        singleUseToken: String,
        panTextViewConfiguration: PanViewConfiguration,
    ): Flow<Result<AbstractComposeView>> {
        return performDisplaySecureResult(singleUseToken, panTextViewConfiguration) {
            cmsProvider.fetchCardDetails(
                cardId,
                singleUseToken,
            )
        }
            .onEach { panView ->
                if (panView.isSuccess) {
                    // Only a successful result marks the card as viewed, so a failed fetch does
                    // not enable copyPan.
                    markCardAsViewed(cardId)
                }
            }
    }

    public fun markCardAsViewed(cardId: String) {
        hashedSessionViewedCardIds.add(hashCardId(cardId))
    }

    public fun markCvvAsViewed(cardId: String) {
        hashedSessionViewedCvvCardIds.add(hashCardId(cardId))
    }

    private fun hasCardBeenViewed(cardId: String): Boolean {
        return hashedSessionViewedCardIds.contains(hashCardId(cardId))
    }

    private fun hasCvvBeenViewed(cardId: String): Boolean {
        return hashedSessionViewedCvvCardIds.contains(hashCardId(cardId))
    }

    public fun displaySecurityCode(
        cardId: String,
        singleUseToken: String,
        securityCodeViewConfiguration: SecurityCodeViewConfiguration,
    ): Flow<Result<AbstractComposeView>> {
        return performDisplaySecureResult(singleUseToken, securityCodeViewConfiguration) {
            cmsProvider.fetchCvvDetails(
                cardId,
                singleUseToken,
            )
        }
            .onEach { secCodeView ->
                if (secCodeView.isSuccess) {
                    markCvvAsViewed(cardId)
                }
            }
    }

    public fun displayPANAndSecurityCode(
        cardId: String,
        singleUseToken: String,
        panTextViewConfiguration: PanViewConfiguration,
        securityCodeViewConfiguration: SecurityCodeViewConfiguration,
    ): Flow<Result<Pair<AbstractComposeView, AbstractComposeView>>> {
        return performDisplaySecurePropertiesResult(
            singleUseToken,
            panTextViewConfiguration,
            securityCodeViewConfiguration,
        ) { cmsProvider.fetchCardDetails(cardId, singleUseToken) }
            .onEach { pair ->
                if (pair.isSuccess) {
                    // One fetch serves both views, so success marks both the PAN and the CVV as
                    // viewed.
                    markCardAsViewed(cardId)
                    markCvvAsViewed(cardId)
                }
            }
    }

    private suspend fun <T> loginAndPerform(
        token: String,
        onError: CardNetworkError,
        action: suspend CardService.() -> Result<T>,
    ): Result<T> {
        // Login always runs before action. If login fails, action never runs and the returned
        // failure carries the login exception. onError only chooses which message is logged.
        val e = provisionProvider.login(token).exceptionOrNull()
        if (e != null) {
            if (onError is CardNetworkError.PushProvisioningFailure) {
                logger?.log(
                    CardNetworkError.Misconfigured(
                        message = "Unable to create task for adding card to Google Wallet, Verify Credentials",
                    ),
                    metadata = mapOf("source" to "D1 Create Task Failure"),
                )
            } else {
                logger?.log(error = onError, metadata = mapOf("source" to "D1 Login Failure"))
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
        // The token is checked when the flow is created. Fetching the secure data and building the
        // view only happen when it is collected.
        if (!tokenUtils.isValidJwt(singleUseToken, logMetric = true)) {
            return flow { throw CardNetworkError.AuthenticationFailure }
        }

        return flow {
            emit(
                secureTextViewBuilder.with(getSecureData)
                    .build(this@CardService, textViewConfig),
            )
        }
    }

    private fun performDisplaySecurePropertiesResult(
        singleUseToken: String,
        panTextViewConfig: PanViewConfiguration,
        securityCodeViewConfig: SecurityCodeViewConfiguration,
        getSecureData: suspend () -> Result<String>,
    ): Flow<Result<Pair<AbstractComposeView, AbstractComposeView>>> {
        if (!tokenUtils.isValidJwt(singleUseToken, logMetric = true)) {
            return flow { throw CardNetworkError.AuthenticationFailure }
        }

        return flow {
            emit(
                secureTextViewBuilder.buildPan(
                    getSecureData,
                    panTextViewConfig,
                    securityCodeViewConfig,
                    this@CardService,
                ),
            )
        }
    }

    public companion object {
        public const val SEPARATOR: String = ","
    }
}
