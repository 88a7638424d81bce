package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import kotlinx.coroutines.flow.flow

/**
 * Named flow invoked when suspending a card.
 */
internal class CardSuspendFlow(
  private val service: CardService,
  private val cardId: String,
  private val reason: CardSuspendReason,
  private val secondaryId: String
) {

  /** Wrapped call to [suspendCard][CardService.cmsProvider::suspendCard] in a [kotlinx.coroutines.flow.Flow]. */
  internal val flow = flow {
    // The flow is cold, so every collection calls suspendCard again; collecting twice sends two
    // suspend requests.
    emit(
      service.cmsProvider.suspendCard(
        cardId,
        reason,
        secondaryId
      )
    )
  }
}
