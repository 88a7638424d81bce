package com.garvatro.cardnetwork.internal

/**
 * Event for copying a card's CVV.
 *
 * @property cardId The card ID whose CVV is copied
 */
internal class CopyCvvRequest(val cardId: String) : EventDefinition() {

    override val additionalProperties: Map<String, Any?> = emptyMap()

    override val typeIdentifier: String = "copy_cvv"

    /**
     * Holds only cardId, because additionalProperties adds no entries.
     */
    override val properties: Map<String, Any?>
        get() = mapOf(
            "cardId" to cardId
        ) + additionalProperties

    override fun toString(): String =
        "CopyCVV(cardId=$cardId, additionalProperties=$additionalProperties)"

    override fun hashCode(): Int {
        val result = cardId.hashCode()
        return 31 * result + additionalProperties.hashCode()
    }

    /**
     * additionalProperties is always empty here, so two events are equal exactly when their
     * cardIds are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CopyCvvRequest) return false
        if (cardId != other.cardId) return false
        if (additionalProperties != other.additionalProperties) return false
        return true
    }
}
