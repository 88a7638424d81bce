package com.garvatro.cardnetwork.internal

/**
 * Request event for CVV retrieval operations.
 * Used to track Get CVV events.
 *
 * Properties:
 * - cardId: ID of card for which CVV is being requested
 *
 * @property cardId The unique identifier of the card
 * @param cardId the id of the card to get the CVV for
 * @param additionalProperties the additional properties to track
 */
internal class GetCvvRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventDefinition() {
    override fun typeIdentifier(): String = operationName
    // Keys in additionalProperties take precedence over the built-in cardId entry, because the
    // right-hand map of + wins.
    override fun properties(): Map<String, Any?> = mapOf("cardId" to cardId) + additionalProperties

    private val operationName = "get_cvv"

    override fun toString(): String =
        "GetCVV(cardId=" + cardId + ", additionalProperties=" + additionalProperties + ")"

    /**
     * This must stay consistent with equals, which compares the same two fields.
     * additionalProperties is always empty and an empty map hashes to 0, so this is effectively
     * cardId.hashCode() * 31.
     */
    override fun hashCode(): Int = additionalProperties.hashCode() + cardId.hashCode() * 31

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetCvvRequest) return false
        if (cardId != other.cardId) return false
        if (additionalProperties != other.additionalProperties) return false
        return true
    }
}
