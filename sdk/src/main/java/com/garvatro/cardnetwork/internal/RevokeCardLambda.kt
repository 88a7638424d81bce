/*
 * Builds a suspend lambda that, when invoked, casts the repository's transport to
 * CardNetworkClient and calls revokeCard; any other transport type throws ClassCastException.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.data.dto.CardRevokeReason

internal fun revokeCardLambda(
    repository: CardRepository,
    cardId: String,
    reason: CardRevokeReason,
    note: String,
) = suspend {
    (repository.transport as CardNetworkClient).revokeCard(
        "",
        cardId,
        reason,
        note,
    )
}
