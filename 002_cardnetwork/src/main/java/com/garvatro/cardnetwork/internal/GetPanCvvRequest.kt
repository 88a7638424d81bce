package com.garvatro.cardnetwork.internal

/**
 * Used to track get PAN and CVV events.
 *
 * @param cardId the id of the card to get the PAN and CVV for
 * @param additionalProperties the additional properties to track
 */
internal data class GetPanCvvRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventData() {
    private val operationName = "get_pan_cvv"
    override fun getType(): String {
        return operationName
    }

    override fun getProperties(): Map<String, Any> {
        // additionalProperties is merged last, so any of its keys, including "cardId", override
        // the built-in entry.
        return mapOf("cardId" to cardId) + additionalProperties
    }

    override fun toString(): String {
        return "GetPanCVV(cardId=$cardId, additionalProperties=$additionalProperties)"
    }
}
