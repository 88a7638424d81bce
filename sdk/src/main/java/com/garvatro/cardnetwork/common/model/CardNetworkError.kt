package com.garvatro.cardnetwork.common.model

import androidx.annotation.Keep

/**
 * A sealed class representing different network error types to be used in case of an error.
 */
@Keep
public sealed class CardNetworkError : Exception() {

    // The message of an error is the simple name of its class unless a subclass overrides it
    override val message: String = javaClass.simpleName

    /**
     * The operation failed because the SDK isn't configured properly.
     * Check the [hint] for more details.
     */
    @Keep
    public data class Misconfigured(public val hint: String) : CardNetworkError()

    /**
     * Generic error when the operation failed and the server wasn't able to fullfil the request.
     */
    @Keep
    public object ServerIssue : CardNetworkError()

    /**
     * Error when an operation is unauthenticated.
     */
    @Keep
    public object Unauthenticated : CardNetworkError()

    /**
     * Error when a secure operation failed.
     */
    @Keep
    public object SecureOperationsFailure : CardNetworkError()

    /**
     * Error when the authentication failed.
     */
    @Keep
    public object AuthenticationFailure : CardNetworkError()

    /**
     * Error when the data returned by the server wasn't parsable.
     */
    @Keep
    public object ParsingFailure : CardNetworkError()

    /**
     * Error when the operation failed because the entity wasn't found.
     */
    @Keep
    public object NotFound : CardNetworkError()

    /**
     * Error when an operation requires the PAN to have been viewed first.
     */
    @Keep
    public object PanNotViewedFailure : CardNetworkError()

    /**
     * Error when an operation requires the security code to have been viewed first.
     */
    @Keep
    public object SecurityCodeNotViewedFailure : CardNetworkError()

    /**
     * The type of failure when fetching the digitization state.
     */
    @Keep
    public enum class DigitizationStateFailureType  {
        /**
         * These constant names become the error message of FetchDigitizationStateFailure, so
         * renaming one changes the text callers see.
         */
        CONFIGURATION_FAILURE, OPERATION_FAILURE,
        ERROR_CLIENT_BINDING_FAILURE, ERROR_DEVICE_ENVIRONMENT_UNSAFE, SERVER_ERROR, ERROR_NOT_AUTHORIZED,
        ERROR_NOT_LOGGED_IN, ERROR_CARD_NOT_FOUND, ERROR_GPAY_NOT_SUPPORTED
    }

    /**
     * Error when fetching the digitization state failed.
     */
    @Keep
    public data class FetchDigitizationStateFailure(
        public val type: DigitizationStateFailureType
    ) : CardNetworkError() {
        /**
         * The message is the failure type's name, for example "OPERATION_FAILURE", not the class's
         * simple name. Equality compares the type because this is a data class.
         */
        override val message: String
            get() = type.name
    }

    /**
     * The push provisioning detailed information explaining the different contexts that causes the failure.
     */
    @Keep
    public enum class PushProvisioningFailureType  {
        /**
         * Each name here is the message of PushProvisioningFailure. Renaming a constant changes
         * that text, and reordering changes ordinal values.
         */
        CANCELLED,
        CONFIGURATION_FAILURE,
        OPERATION_FAILURE,
        ERROR_NOT_LOGGED_IN,
        ERROR_DEVICE_ENVIRONMENT_UNSAFE,
        ERROR_GPAY_NOT_SUPPORTED,
        ERROR_DEBUG_SDK_USED,
        ERROR_CARD_NOT_FOUND, SERVER_ERROR,
        ERROR_CLIENT_BINDING_FAILURE, ERROR_NOT_AUTHORIZED
    }

    /**
     * Error informing about the specifics of an issue that occurred in the push provisioning flow.
     */
    @Keep
    public data class PushProvisioningFailure(
        public val type: PushProvisioningFailureType
    ) : CardNetworkError() {
        /**
         * This getter takes precedence over the simple-name message set in the base class.
         */
        override val message: String
            get() = type.name
    }

    /**
     * Error when the request is invalid. Check the [hint] for more details.
     */
    @Keep
    public data class InvalidRequest(public val hint: String) : CardNetworkError()
}
