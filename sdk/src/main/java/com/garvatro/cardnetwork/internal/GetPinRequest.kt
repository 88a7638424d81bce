package com.garvatro.cardnetwork.internal

import kotlin.collections.emptyMap
import kotlin.collections.plus

/**
 * Used to track Get PIN events.
 *
 * @param cardId the id of the card to get the PIN for
 * @param additionalProperties the additional properties to track
 */
internal class GetPinRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventDefinition() {

    override fun typeIdentifier(): String {
        return "get_pin"
    }

    override fun properties(): EventPropertiesDictionary {
        // A "cardId" key in additionalProperties replaces this card id, because the right-hand map
        // of + wins.
        return mapOf("cardId" to cardId) + additionalProperties
    }

    override fun toString(): String {
        return "GetPin(cardId=$cardId, additionalProperties=$additionalProperties)"
    }

    /**
     * Uses the same two fields as equals, so equal requests hash alike.
     */
    override fun hashCode(): Int {
        return additionalProperties.hashCode() + cardId.hashCode() * 31
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetPinRequest) return false
        if (cardId != other.cardId) return false
        if (additionalProperties != other.additionalProperties) return false
        return true
    }
}
