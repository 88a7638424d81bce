// Stands in for the D1 SDK's push wallet (com.thalesgroup.gemalto.d1.card.D1PushWallet, read as
// D1Task.d1PushWallet): adds a card to the in-memory GooglePayWallet and reads its digitization state by
// card id or by the last four digits the wallet was told (GooglePayWallet.registerCard). Every call form
// the library uses is here: callback forms and awaitable forms, with either argument order.
package com.thalesgroup.gemalto.d1.card

import android.app.Activity
import com.thalesgroup.gemalto.d1.D1Exception
import com.thalesgroup.gemalto.d1.D1Exception.ErrorCode
import com.thalesgroup.gemalto.d1.D1PendingResult
import com.thalesgroup.gemalto.d1.D1Task
import com.thalesgroup.gemalto.d1.GooglePayWallet

class D1PushWallet internal constructor(private val task: D1Task) {

    /** Starts the wallet's add screen; completes when D1Task.handleCardResult gets [requestCode]. */
    fun addDigitalCardToOEM(cardId: String, type: OEMPayType, activity: Activity, requestCode: Int): D1PendingResult<Void?> {
        val result = D1PendingResult<Void?>()
        when {
            !task.isConfigured -> result.fail(D1Task.notConfigured())
            !task.isLoggedIn -> result.fail(D1Exception(ErrorCode.ERROR_NOT_LOGGED_IN, "Login is required before adding a card"))
            cardId.isBlank() -> result.fail(D1Exception(ErrorCode.ERROR_CARD_NOT_FOUND, "Empty card id"))
            else -> GooglePayWallet.startAdd(cardId, type, activity, requestCode, result)
        }
        return result
    }

    fun addDigitalCardToOEM(cardId: String, type: OEMPayType, activity: Activity, callback: D1Task.Callback<in Void?>) {
        addDigitalCardToOEM(cardId, type, activity, GooglePayWallet.DEFAULT_REQUEST_CODE).addCallback(callback)
    }

    /** DIGITIZED when a card in the wallet has the id or last four digits [cardId], NOT_DIGITIZED otherwise. */
    fun getCardDigitizationState(cardId: String, type: OEMPayType): D1PendingResult<CardDigitizationState> {
        val result = D1PendingResult<CardDigitizationState>()
        if (!task.isConfigured) result.fail(D1Task.notConfigured())
        else result.succeed(if (GooglePayWallet.contains(cardId, type)) CardDigitizationState.DIGITIZED else CardDigitizationState.NOT_DIGITIZED)
        return result
    }

    fun getCardDigitizationState(type: OEMPayType, cardId: String): D1PendingResult<CardDigitizationState> =
        getCardDigitizationState(cardId, type)

    fun getCardDigitizationState(cardId: String, type: OEMPayType, callback: D1Task.Callback<in CardDigitizationState>) {
        getCardDigitizationState(cardId, type).addCallback(callback)
    }
}
