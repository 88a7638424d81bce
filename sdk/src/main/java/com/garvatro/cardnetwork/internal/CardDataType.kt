package com.garvatro.cardnetwork.internal

/**
 * The encrypted credentials a request asks for; [value] goes in the `credentials` query.
 */
internal enum class CardDataType(val value: String) {
    PAN("number"),
    CVV("cvc2"),
    PANAndCVV("number,cvc2"),
}
