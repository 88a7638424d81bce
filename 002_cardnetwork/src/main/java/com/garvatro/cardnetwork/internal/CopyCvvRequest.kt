package com.garvatro.cardnetwork.internal

/**
 * Used to track Copy CVV events.
 *
 * @param cardId the card id of the card to copy the CVV for
 * @param additionalProperties the additional properties to track
 */
internal data class CopyCvvRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventData() {
    private val operationName = "copy_cvv"
    override fun getType(): String {
        return operationName
    }

    override fun getProperties(): Map<String, Any> {
        // On a duplicate key the entry from additionalProperties wins, because the right-hand map
        // of + overrides, so it can replace cardId.
        return mapOf("cardId" to cardId) + additionalProperties
    }

    override fun toString(): String {
        return "CopyCVV(cardId=$cardId, additionalProperties=$additionalProperties)"
    }
}
