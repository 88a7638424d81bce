package com.garvatro.cardnetwork.internal

/**
 * Used to track Copy PAN events.
 *
 * @param cardId the id of the card to copy the PAN for
 * @param additionalProperties the additional properties to track
 */
internal data class CopyPanRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventData() {
    private val operationName = "copy_pan"
    override fun getType(): String {
        return operationName
    }

    override fun getProperties(): Map<String, Any> {
        // additionalProperties is added last, so a "cardId" key in it overrides the card id passed
        // to this event.
        return mapOf("cardId" to cardId) + additionalProperties
    }

    override fun toString(): String {
        return "CopyPan(cardId=$cardId, additionalProperties=$additionalProperties)"
    }
}
