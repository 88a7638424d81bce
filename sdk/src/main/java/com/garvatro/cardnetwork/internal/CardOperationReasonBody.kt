package com.garvatro.cardnetwork.internal

/**
 * Request body wrapper for card operations that accept an optional reason.
 *
 * @property reason The reason for the operation, or null if no reason provided.
 */
internal data class CardOperationReasonBody(
    val reason: String?
)
