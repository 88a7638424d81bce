package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import kotlinx.coroutines.flow.flow

/**
 * Named flow invoked when revoking a card.
 */
internal class CardRevokeFlow(
  private val service: CardService,
  private val cardId: String,
  private val reason: CardRevokeReason,
  private val secondaryId: String
) {

  /** Wrapped call to [revokeCard][CardService.cmsProvider::revokeCard] in a [kotlinx.coroutines.flow.Flow]. */
  internal val flow = flow {
    // The flow is cold, so every collection calls revokeCard again; collecting twice sends two
    // revoke requests.
    emit(
      service.cmsProvider.revokeCard(
        cardId,
        reason,
        secondaryId
      )
    )
  }
}
