package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService

/**
 * Suspend block that waits for the card service of [provider].
 */
internal fun awaitServiceBlock(provider: CardServiceProvider): suspend () -> CardService = {
    provider.getService()
}
