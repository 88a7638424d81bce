package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService

/**
 * Suspend block that runs the card operation for [cardId] on [service].
 */
internal fun cardOperationBlock(service: CardService, cardId: String): suspend () -> Any? = {
    ProvisionCardLambda(cardId).invoke(service)
}
