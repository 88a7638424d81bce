/*
 * Records one card-network operation as a single monitoring event. An optional correlation id is
 * attached as logger metadata for that call only. Any failure becomes string properties, the
 * elapsed time is added, and a level is chosen from the result. The class keeps no state of its
 * own between recordOutcome calls.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.eventlogger.domain.model.MonitoringLevel

internal class CardEventLogger : CardEventRecorder {

    private val logger: EventLoggerInitializer

    constructor(logger: EventLoggerInitializer) {
        this.logger = logger
    }

    override val wrapper: EventLoggerInitializer get() = logger

    // Logs the outcome of an operation with its duration; the monitoring level follows the error kind.
    override fun recordOutcome(
        definition: EventDefinition,
        correlationId: String?,
        result: Result<Any>,
        startedAt: Long
    ) {
        // A null id adds no metadata; otherwise the id is set before logEvent so that it travels
        // with this event.
        correlationId?.let {
            logger.eventLogger.addMetadata("CORRELATION_ID", it)
        }

        val error = result.exceptionOrNull()

        // A success adds no error keys. A card-network error adds a label, plus a type or hint for
        // some kinds. Any other exception adds its message, or an empty string when it has none.
        val errorMap = when (error) {
            null -> mapOf()

            is CardNetworkError ->
                mapOf(
                    "error" to when (error) {
                        is CardNetworkError.AuthenticationFailure -> "Authentication Failure"
                        is CardNetworkError.InvalidRequest -> "Invalid Request"
                        is CardNetworkError.Unauthenticated -> "Unauthenticated"
                        // NotFound is matched by value, not type. This inner when has no else
                        // branch, so every new error kind needs a label here.
                        CardNetworkError.NotFound -> "Resource not found"
                        is CardNetworkError.Misconfigured -> "Misconfigured"
                        is CardNetworkError.ServerIssue -> "Server Issue"
                        is CardNetworkError.SecureOperationsFailure -> "Secure Operations Failure"
                        is CardNetworkError.PanNotViewedFailure -> "Pan Not Viewed Failure"
                        is CardNetworkError.SecurityCodeNotViewedFailure -> "Security Code Not Viewed Failure"
                        is CardNetworkError.ParsingFailure -> "Parsing Failure"
                        is CardNetworkError.PushProvisioningFailure -> "Push Provisioning Failure"
                        is CardNetworkError.FetchDigitizationStateFailure -> "Fetch Digitization State Failure"
                    }
                ) + when (error) {
                    is CardNetworkError.PushProvisioningFailure ->
                        mapOf("type" to error.type.name)

                    is CardNetworkError.FetchDigitizationStateFailure ->
                        mapOf("type" to error.type.name)

                    is CardNetworkError.InvalidRequest ->
                        mapOf("hint" to error.hint)

                    is CardNetworkError.Misconfigured ->
                        mapOf("hint" to error.hint)

                    else -> mapOf()
                }

            else -> mapOf("error" to error.message.orEmpty())
        }
        // Minus binds tighter than to. For example, startedAt 1000 and a clock of 1250 give
        // durationMs 250.
        val properties = errorMap + mapOf("durationMs" to System.currentTimeMillis() - startedAt)

        val cardNetworkError = result.exceptionOrNull() as? CardNetworkError
        // Checked in order: a success is INFO, and a ServerIssue or a SERVER_ERROR
        // push-provisioning failure is ERROR. Every other failure, including any exception that is
        // not a card-network error, is WARN.
        val monitoringLevel = when {
            result.isSuccess -> MonitoringLevel.INFO
            cardNetworkError is CardNetworkError.ServerIssue -> MonitoringLevel.ERROR
            cardNetworkError is CardNetworkError.PushProvisioningFailure &&
                    cardNetworkError.type == CardNetworkError.PushProvisioningFailureType.SERVER_ERROR -> MonitoringLevel.ERROR

            else -> MonitoringLevel.WARN
        }

        val event = EventRecord(
            monitoringLevel,
            definition,
            properties
        )

        logger.eventLogger.logEvent(event)

        // The id is removed after every call, even when none was given, so it does not carry into
        // later events.
        logger.eventLogger.removeMetadata("CORRELATION_ID")
    }
}
