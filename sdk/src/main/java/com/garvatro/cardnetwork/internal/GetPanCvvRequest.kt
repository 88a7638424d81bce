package com.garvatro.cardnetwork.internal

import kotlin.collections.emptyMap
import kotlin.collections.plus

/**
 * Used to track get PAN and CVV events.
 *
 * @param cardId the id of the card to get the PAN and CVV for
 * @param additionalProperties the additional properties to track
 */
internal class GetPanCvvRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventDefinition() {

    override fun typeIdentifier(): String {
        return "get_pan_cvv"
    }

    override fun properties(): EventPropertiesDictionary {
        // additionalProperties is merged last, so any of its keys, including "cardId", override
        // the built-in entry.
        return mapOf("cardId" to cardId) + additionalProperties
    }

    override fun toString(): String {
        return "GetPanCVV(cardId=$cardId, additionalProperties=$additionalProperties)"
    }

    /**
     * Uses the same two fields as equals, so equal requests hash alike.
     */
    override fun hashCode(): Int {
        return additionalProperties.hashCode() + cardId.hashCode() * 31
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetPanCvvRequest) return false
        if (cardId != other.cardId) return false
        if (additionalProperties != other.additionalProperties) return false
        return true
    }
}
