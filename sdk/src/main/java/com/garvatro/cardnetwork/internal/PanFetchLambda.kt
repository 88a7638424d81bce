/*
 * Wraps a PAN lookup as a suspending function: each call forwards the request string with both
 * card ids to the repository's transport and returns its result untouched.
 */
package com.garvatro.cardnetwork.internal

internal class PanFetchLambda(
    private val provider: CardRepository,
    private val cardId: String,
    private val secondaryId: String
) : suspend (String) -> Any? {

    override suspend fun invoke(
        request: String
    ): Any? {
        return (provider.transport).getCardFields(
            "",
            cardId,
            request,
            secondaryId,
            CardDataType.PAN
        )
    }
}
