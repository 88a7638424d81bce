/*
 * Describes a requested card state change as an event of type state_change. It exposes cardId, the
 * requested state and an optional reason as a property map.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardState

internal data class StateChangeEvent(
    val cardId: String,
    val cardState: CardState,
    val reason: String?
) : EventData() {
    val additionalProperties: Map<String, Any> = emptyMap()
    override fun getType(): String = "state_change"
    /**
     * The reason is left out when it is null. additionalProperties is added last, so its keys
     * would win.
     */
    override fun getProperties(): Map<String, Any> = buildMap {
            put("cardId", cardId)
            put("requestedState", cardState.name)
            reason?.let { put("reason", it) }
        } + additionalProperties

    override fun toString(): String =
        "StateManagement(cardId=$cardId, originalState=null, requestedState=$cardState, reason=$reason, " +
            "additionalProperties=$additionalProperties)"

    // The original state is always null, so it only contributes an extra factor of 31.
    override fun hashCode(): Int {
        // For example, with a cardId hash of 1, a cardState hash of 2, a null reason and an empty
        // map, the steps give 961, then 29853, then 925443.
        var result = cardId.hashCode() * 961
        result = (cardState.hashCode() + result) * 31
        result = (result + (reason?.hashCode() ?: 0)) * 31
        return additionalProperties.hashCode() + result
    }
}
