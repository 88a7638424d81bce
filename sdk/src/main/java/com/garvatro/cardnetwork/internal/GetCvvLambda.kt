package com.garvatro.cardnetwork.internal

/**
 * Calls the transport layer to read the card's CVV.
 */
internal class GetCvvLambda(
    private val repository: CardRepository,
    private val cardId: String,
    private val secret: String
) {
    /**
     * This throws ClassCastException unless transport is a CardNetworkClient; CardDataType.CVV
     * selects the requested field.
     */
    suspend operator fun invoke(token: String) =
        (repository.transport as CardNetworkClient).getCardFields(
            "",
            cardId,
            token,
            secret,
            CardDataType.CVV
        )
}
