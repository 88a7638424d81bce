/*
 * Adapts a CardService into a suspend call that asks its provisionProvider to add the token's card
 * using the given activity.
 */
package com.garvatro.cardnetwork.internal

import android.app.Activity
import com.garvatro.cardnetwork.CardService

internal class ProvisionCardWithActivityLambda(
    private val activity: Activity,
    private val token: String
) :
    suspend (CardService) -> Result<Unit> {
    override suspend fun invoke(cardService: CardService): Result<Unit> =
        cardService.provisionProvider.addCardById(activity, token)
}
