package com.garvatro.cardnetwork.internal

/**
 * Requests the PAN and CVV fields of the card passed to [invoke].
 */
internal class PanCvvLambda(
    private val repository: CardRepository,
    private val authorization: String,
    private val idempotencyKey: String
) {
    /**
     * transport must be a CardNetworkClient, or the cast throws ClassCastException before any
     * request is made.
     */
    suspend operator fun invoke(cardId: String) =
        (repository.transport as CardNetworkClient).getCardFields(
            clientId = "",
            authorization = authorization,
            cardId = cardId,
            idempotencyKey = idempotencyKey,
            type = CardDataType.PANAndCVV,
        )
}
