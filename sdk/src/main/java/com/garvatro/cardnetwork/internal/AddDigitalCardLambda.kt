/*
 * Wraps adding card cardId to Google Pay through the D1 push wallet as a suspend call that returns
 * whatever the awaited task yields.
 */
package com.garvatro.cardnetwork.internal

import android.app.Activity
import com.thalesgroup.gemalto.d1.await
import com.thalesgroup.gemalto.d1.card.OEMPayType

internal class AddDigitalCardLambda(
    private val pushProvisioner: D1TaskHandle,
    private val cardId: String,
    private val activity: Activity
) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        pushProvisioner.task.d1PushWallet
            .addDigitalCardToOEM(cardId, OEMPayType.GOOGLE_PAY, activity, 0).await()
}
