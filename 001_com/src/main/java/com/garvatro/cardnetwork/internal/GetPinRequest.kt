package com.garvatro.cardnetwork.internal

import kotlin.collections.emptyMap
import kotlin.collections.plus

internal class GetPinRequest(
    val cardId: String,
) : EventDefinition() {

    /**
     * Always empty here, so properties() holds only cardId; on a key clash, entries from this map
     * would override cardId because the right side of plus wins.
     */
    val additionalProperties: Map<String, Any?> = emptyMap()

    override fun typeIdentifier(): String {
        return "get_pin"
    }

    override fun properties(): EventPropertiesDictionary {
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
