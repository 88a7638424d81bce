package com.garvatro.cardnetwork.internal

/**
 * Suspend block that runs the card operation for [cardId] on [service].
 */
internal fun cardOperationBlock(service: CardService, cardId: String): suspend () -> Any? = {
    val serviceImpl = service as CardServiceImpl
    serviceImpl.execute(CardOperationLambda(serviceImpl, cardId, null))
}
