package com.garvatro.cardnetwork.internal

/**
 * Failure reported by the D1 provider.
 *
 * @param code error code of the failure
 * @param message error message describing the failure
 * @param causeMessage message of the underlying cause
 */
internal data class D1Failure(
    val code: CardErrorCode,
    @JvmField
    val message: String?,
    val causeMessage: String?,
)
