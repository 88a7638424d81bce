package com.garvatro.cardnetwork.internal

/**
 * Suspend block that posts the PAN and CVV card action for the given card id.
 */
internal fun panAndCvvBlock(provider: ApiProvider, cardId: String, token: String): suspend (String) -> Any? = { input ->
    (provider.apiHolder as CardNetworkClientImpl).postCardActionWithParams("", cardId, input, token, CardDataField.PANAndCVV)
}
