package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.core.CardDigitizationState

/**
 * Request event for digitization state queries.
 *
 * Properties:
 * - cardId: ID of card being queried
 * - digitizationState: Expected state (can be null)
 *
 * @property cardId The unique identifier of the card to query
 * @property digitizationState Expected digitization state (nullable)
 */
internal class GetDigitizationStateRequest(
    val cardId: String,
    val digitizationState: CardDigitizationState?
) : EventDefinition() {
    override fun typeIdentifier(): String = operationName
    /**
     * A null digitizationState is sent as an empty string rather than null; otherwise the enum
     * constant's name is used.
     */
    override fun properties(): Map<String, Any?> =
        mapOf(
            "cardId" to cardId,
            "digitizationState" to (digitizationState?.name ?: "")
        ) + additionalProperties

    private val operationName = "get_digitization_state"
    private val additionalProperties = emptyMap<String, Any?>()

    override fun toString(): String =
        "GetCardDigitizationState(cardId=" + cardId + ", digitizationState=" + digitizationState +
            ", additionalProperties=" + additionalProperties + ")"

    /**
     * This uses the same fields as equals, and a null state contributes 0. With the always-empty
     * additionalProperties hashing to 0, this is (cardId.hashCode() * 31 + stateHash) * 31.
     */
    override fun hashCode(): Int =
        additionalProperties.hashCode() +
            (cardId.hashCode() * 31 + (digitizationState?.hashCode() ?: 0)) * 31

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetDigitizationStateRequest) return false
        if (cardId != other.cardId) return false
        if (digitizationState != other.digitizationState) return false
        if (additionalProperties != other.additionalProperties) return false
        return true
    }
}
