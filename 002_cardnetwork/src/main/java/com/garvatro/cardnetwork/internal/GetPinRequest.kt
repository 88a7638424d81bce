package com.garvatro.cardnetwork.internal

/**
 * Used to track Get PIN events.
 *
 * @param cardId the id of the card to get the PIN for
 * @param additionalProperties the additional properties to track
 */
internal data class GetPinRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventData() {
    private val operationName = "get_pin"
    override fun getType(): String {
        return operationName
    }

    override fun getProperties(): Map<String, Any> {
        // A "cardId" key in additionalProperties replaces this card id, because the right-hand map
        // of + wins.
        return mapOf("cardId" to cardId) + additionalProperties
    }

    override fun toString(): String {
        return "GetPin(cardId=$cardId, additionalProperties=$additionalProperties)"
    }
}
