package com.garvatro.cardnetwork.internal

/**
 * Used to track Get CVV events.
 *
 * @param cardId the id of the card to get the CVV for
 * @param additionalProperties the additional properties to track
 */
internal data class GetCvvRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventData() {
    private val operationName = "get_cvv"
    override fun getType(): String {
        return operationName
    }

    override fun getProperties(): Map<String, Any> {
        // Keys in additionalProperties take precedence over the built-in cardId entry, because the
        // right-hand map of + wins.
        return mapOf("cardId" to cardId) + additionalProperties
    }

    override fun toString(): String {
        return "GetCVV(cardId=$cardId, additionalProperties=$additionalProperties)"
    }
}
