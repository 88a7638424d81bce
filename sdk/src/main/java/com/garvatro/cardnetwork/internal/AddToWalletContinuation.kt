package com.garvatro.cardnetwork.internal

import android.app.Activity
import com.garvatro.cardnetwork.CardService

/**
 * Continuation for [CardService.addCardToGoogleWallet].
 */
internal class AddToWalletContinuation(
    private val service: CardService
) {
    /** Resumes the call and returns its result. */
    suspend fun resume() =
        service.addCardToGoogleWallet(Activity(), "", "")
}
