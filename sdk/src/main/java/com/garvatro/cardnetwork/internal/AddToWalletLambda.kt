/*
 * Binds the arguments for one wallet-add request at construction, so a coroutine can run it later
 * without them.
 */
package com.garvatro.cardnetwork.internal

import android.app.Activity
import com.garvatro.cardnetwork.CardService

/**
 * Calls [CardService.addCardToGoogleWallet] and forwards the result to
 * the user callback.
 */
internal class AddToWalletLambda(
    private val service: CardService,
    private val activity: Activity,
    private val cardId: String,
    private val token: String,
    private val callback: (Result<Any>) -> Unit
) {
    suspend operator fun invoke() {
        val result = service.addCardToGoogleWallet(activity, cardId, token)
        // Not reached if the service call throws; the exception then propagates out of invoke
        // instead of reaching the callback.
        callback(result)
    }
}
