package com.garvatro.cardnetwork.internal

import android.app.Activity
import com.garvatro.cardnetwork.CardService

/**
 * Calls the provider's `addCardToWallet` for the given activity and card.
 */
internal class WalletProvisionLambda(
    private val activity: Activity,
    private val cardId: String
) {
    /** Returns the result of the provider call. */
    suspend operator fun invoke(service: CardService) =
        (service.provisionProvider as PushProvisioningClient)
            .addCardToWallet(activity, cardId)
}
