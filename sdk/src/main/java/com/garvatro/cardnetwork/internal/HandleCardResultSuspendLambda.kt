package com.garvatro.cardnetwork.internal

import android.content.Intent

/**
 * Suspend block that passes an activity result to the card service of [provider].
 *
 * @param requestCode An integer code identifying the operation that returned the result.
 * @param resultCode  An integer code representing the success or failure of the operation.
 * @param data        Optional result data from the operation.
 */
internal fun handleCardResultBlock(
    provider: CardServiceProvider,
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
): suspend () -> Unit = {
    provider.getService().handleActivityResult(requestCode, resultCode, data)
}
