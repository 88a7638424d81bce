package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardState

/**
 * Event for retrieving a list of cards with optional status filtering.
 *
 * @property cardIds The card IDs being retrieved
 * @property statuses The set of card states for filtering
 */
internal class CardListEvent(
    val cardIds: List<String>,
    val statuses: Set<CardState>
) : EventDefinition() {

    /**
     * Always empty for this event.
     */
    val additionalProperties: Map<String, Any?> = emptyMap()

    override fun typeIdentifier(): String = "card_list_retrieved"

    /**
     * Rebuilt on each read. additionalProperties is added last, so any key it shares with the
     * fixed entries would replace them. cardCount counts duplicate IDs too.
     */
    override fun properties(): Map<String, Any?> =
        mapOf(
            "cardCount" to cardIds.size,
            "cardIds" to cardIds,
            "statuses" to statuses,
        ) + additionalProperties

    override fun toString(): String =
        "CardList(cardIds=$cardIds, statuses=$statuses, additionalProperties=$additionalProperties)"

    override fun hashCode(): Int {
        var result = cardIds.hashCode()
        result = 31 * result + statuses.hashCode()
        return 31 * result + additionalProperties.hashCode()
    }

    /**
     * Equality uses the same three fields as hashCode, so equal events always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardListEvent) return false
        if (cardIds != other.cardIds) return false
        if (statuses != other.statuses) return false
        if (additionalProperties != other.additionalProperties) return false
        return true
    }
}
