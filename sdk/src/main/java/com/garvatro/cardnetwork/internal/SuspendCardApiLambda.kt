/*
 * Returns a suspend lambda that, when invoked, has the provider's transport suspend the card with
 * the given reason and token.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardSuspendReason

internal fun suspendCardLambda(
    cmsProvider: CmsProvider,
    cardId: String,
    reason: CardSuspendReason?,
    token: String
) = suspend {
    (cmsProvider.transport as CardNetworkClient).suspendCard(
        "",
        cardId,
        reason,
        token
    )
}
