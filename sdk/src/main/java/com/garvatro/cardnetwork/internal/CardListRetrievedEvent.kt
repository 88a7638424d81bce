/*
 * Describes a card-list retrieval event under a fixed type name, with the card id as its only
 * reported property.
 */
package com.garvatro.cardnetwork.internal

data class CardListRetrievedEvent(
    val cardId: String,
) : EventDefinition() {
    val eventName: String = "card_list_retrieved"
    val additionalProperties = emptyMap<String, String>()

    override fun typeIdentifier(): String = eventName

    /**
     * Extra properties are appended after cardId, so a same-named key would replace it; here the
     * map is always empty.
     */
    override fun properties(): Map<String, Any?> = mapOf(
        "cardId" to cardId,
    ) + additionalProperties

    override fun toString(): String =
        "CardDetail(cardId=" + cardId + ", additionalProperties=" + additionalProperties + ")"

    override fun hashCode(): Int = additionalProperties.hashCode() + cardId.hashCode() * 31
}
