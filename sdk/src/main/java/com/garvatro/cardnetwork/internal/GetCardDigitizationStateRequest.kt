package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.core.CardDigitizationState

/**
 * Used to track get card digitization state events.
 *
 * @param cardId the id of the card
 * @param digitizationState the digitization state of the card
 * @param additionalProperties the additional properties to track
 */
internal data class GetCardDigitizationStateRequest(
    val cardId: String?,
    val digitizationState: CardDigitizationState?,
    val additionalProperties: Map<String, Any>,
) : EventData() {
    override fun getType(): String {
        return "get_digitization_state"
    }

    override fun getProperties(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        // A null cardId is left out rather than stored, since the map only holds non-null values.
        cardId?.also {
            map["cardId"] = it
        }
        // This key is always present; a null state is sent as an empty string.
        map["digitizationState"] = digitizationState?.name ?: ""
        return map + additionalProperties
    }

    override fun toString(): String {
        return "GetCardDigitizationState(cardId=$cardId, digitizationState=$digitizationState, additionalProperties=$additionalProperties)"
    }
}
