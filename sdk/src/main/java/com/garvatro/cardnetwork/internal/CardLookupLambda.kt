package com.garvatro.cardnetwork.internal

/**
 * Calls the transport layer's [CardNetworkClient.copyCard] for the card with the given token.
 */
internal class CardLookupLambda(
    private val repository: CardRepository,
    private val cardId: String,
    private val secret: String
) {
    /**
     * The cast throws ClassCastException unless the repository's transport is a CardNetworkClient;
     * the token is passed on unchanged.
     */
    suspend operator fun invoke(encryptedToken: String) =
        (repository.transport as CardNetworkClient).copyCard(
            "",
            cardId,
            encryptedToken,
            secret
        )
}
