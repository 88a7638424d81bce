package com.garvatro.cardnetwork.internal

/**
 * Request event for PAN retrieval operations.
 *
 * Properties:
 * - cardId: ID of card for which PAN is being requested
 *
 * @property cardId The unique identifier of the card
 */
internal class GetPanRequest(val cardId: String) : EventDefinition() {
    override fun typeIdentifier(): String = operationName
    /**
     * additionalProperties is always empty, so only cardId is reported.
     */
    override fun properties(): Map<String, Any?> = mapOf("cardId" to cardId) + additionalProperties

    private val operationName = "get_pan"
    private val additionalProperties = emptyMap<String, Any?>()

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
