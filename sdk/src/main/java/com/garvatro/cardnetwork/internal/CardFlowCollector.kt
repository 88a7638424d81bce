/*
 * Wraps a downstream collector so that each successful result first marks the card and its CVV as
 * viewed, then is forwarded unchanged; failures pass straight through.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import kotlinx.coroutines.flow.FlowCollector

internal class CardFlowCollector(
  private val collector: FlowCollector<Result<Pair<*, *>>>,
  private val service: CardService,
  private val cardId: String
) : FlowCollector<Result<Pair<*, *>>> {

  override suspend fun emit(value: Result<Pair<*, *>>) {
    if (value.isSuccess) {
      service.markCardAsViewed(
        cardId
      )

      service.markCvvAsViewed(
        cardId
      )
    }

    collector.emit(
      value
    )
  }
}
