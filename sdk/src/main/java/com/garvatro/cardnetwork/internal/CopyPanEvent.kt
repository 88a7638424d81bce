/*
 * Describes a copy_pan event whose only property is the card id, merged with an always-empty extra
 * map.
 */
package com.garvatro.cardnetwork.internal

internal data class CopyPanEvent(private val cardId: String) : EventDefinition() {
    override fun typeIdentifier(): String { return eventName }
    override fun properties(): Map<String, Any?> {
        return mapOf("cardId" to cardId) + additionalProperties
    }
    private val eventName = "copy_pan"
    private val additionalProperties: Map<String, Any> = emptyMap()

    override fun toString(): String {
        return "CopyPan(cardId=$cardId, additionalProperties=$additionalProperties)"
    }

    override fun hashCode(): Int {
        // An empty map hashes to 0, so this equals cardId.hashCode() * 31, which agrees with the
        // generated equals that compares only cardId.
        return cardId.hashCode() * 31 + additionalProperties.hashCode()
    }
}
