package com.garvatro.cardnetwork.internal

/**
 * Suspend block that posts the PAN and CVV card action for the given card id.
 */
internal fun panAndCvvBlock(provider: ApiProvider, pan: String, cvv: String): suspend (String) -> Any? = { cardId ->
    (provider.apiHolder as CardNetworkClientImpl).postCardActionWithParams("", pan, cardId, cvv, CardDataField.PANAndCVV)
}
