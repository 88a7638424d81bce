/*
 * Posts the given JSON body as a CVV card action for cardId with token, through the data source's
 * API client, and returns its CardResult.
 */
package com.garvatro.cardnetwork.internal

internal class RetrieveCvvLambda(
    private val cardDataSource: CardDataSource,
    private val cardId: String,
    private val token: String
) : suspend (String) -> CardResult {
    override suspend fun invoke(input: String) =
        (cardDataSource.apiHolder() as CardNetworkClientImpl).postCardActionWithParams(
            accountId = "",
            cardId = cardId,
            bodyJson = input,
            token = token,
            field = CardDataField.CVV
        )
}
