package com.garvatro.cardnetwork.internal

/**
 * Request event for PAN retrieval operations.
 * Used to track get PAN events.
 *
 * Properties:
 * - cardId: ID of card for which PAN is being requested
 *
 * @property cardId The unique identifier of the card
 * @param cardId the id of the card to get the PAN for
 * @param additionalProperties the additional properties to track
 */
internal class GetPanRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventDefinition() {
    override fun typeIdentifier(): String = operationName
    // If additionalProperties also holds "cardId", that value replaces this one, since + keeps
    // the right-hand entry.
    override fun properties(): Map<String, Any?> = mapOf("cardId" to cardId) + additionalProperties

    private val operationName = "get_pan"

    override fun toString(): String =
        "GetPan(cardId=" + cardId + ", additionalProperties=" + additionalProperties + ")"

    /**
     * This must match equals, which compares cardId and additionalProperties. An empty map hashes
     * to 0, so the result equals cardId.hashCode() * 31.
     */
    override fun hashCode(): Int = additionalProperties.hashCode() + cardId.hashCode() * 31

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetPanRequest) return false
        if (cardId != other.cardId) return false
        if (additionalProperties != other.additionalProperties) return false
        return true
    }
}
