package com.garvatro.cardnetwork.internal

/**
 * Event for copying a card's CVV.
 *
 * Used to track Copy CVV events.
 *
 * @property cardId The card ID whose CVV is copied
 * @param cardId the card id of the card to copy the CVV for
 * @param additionalProperties the additional properties to track
 */
internal class CopyCvvRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventDefinition() {

    private val operationName = "copy_cvv"
    override fun typeIdentifier(): String {
        return operationName
    }

    // On a duplicate key the entry from additionalProperties wins, because the right-hand map
    // of + overrides, so it can replace cardId.
    override fun properties(): Map<String, Any?> = mapOf(
            "cardId" to cardId
        ) + additionalProperties

    override fun toString(): String =
        "CopyCVV(cardId=$cardId, additionalProperties=$additionalProperties)"

    override fun hashCode(): Int {
        val result = cardId.hashCode()
        return 31 * result + additionalProperties.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CopyCvvRequest) return false
        if (cardId != other.cardId) return false
        if (additionalProperties != other.additionalProperties) return false
        return true
    }
}
