package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService

/**
 * Suspend block that resolves the card service from [provider].
 */
internal fun getServiceBlock(provider: CardServiceProvider): suspend () -> CardService = {
    provider.getService()
}
