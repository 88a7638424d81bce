/*
 * State change event that reports the card id, the requested state's name and any extra
 * properties.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardState

internal data class StateManagement(
    val cardId: String,
    val originalState: CardState? = null,
    val requestedState: CardState,
    val reason: String?,
    val additionalProperties: Map<String, Any> = emptyMap()
) : EventDefinition() {

    override fun typeIdentifier() = "state_change"

    // The reason is only reported when one was given
    override fun properties() = mutableMapOf<String, Any>(
            "cardId" to cardId,
            "requestedState" to requestedState.name
        ).let { properties ->
            reason?.let { properties["reason"] = it }
            // Extras are added last, so they replace any key already set, including cardId,
            // requestedState and reason.
            properties + additionalProperties
        }
}
