package com.garvatro.cardnetwork.internal

/**
 * Used to track get PAN events.
 *
 * @param cardId the id of the card to get the PAN for
 * @param additionalProperties the additional properties to track
 */
internal data class GetPanRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any> = emptyMap(),
) : EventData() {
    private val operationName = "get_pan"
    override fun getType(): String {
        return operationName
    }

    override fun getProperties(): Map<String, Any> {
        // If additionalProperties also holds "cardId", that value replaces this one, since + keeps
        // the right-hand entry.
        return mapOf("cardId" to cardId) + additionalProperties
    }

    override fun toString(): String {
        return "GetPan(cardId=$cardId, additionalProperties=$additionalProperties)"
    }
}
