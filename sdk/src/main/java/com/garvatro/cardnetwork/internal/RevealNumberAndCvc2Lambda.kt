/*
 * Binds a card id and single-use token so revealNumberAndCvc2 can be called later with no
 * arguments.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService

internal class RevealNumberAndCvc2Lambda(
  private val service: CardService,
  private val cardId: String,
  private val singleUseToken: String
) {

  suspend operator fun invoke() = service.cmsProvider.revealNumberAndCvc2(
    cardId,
    singleUseToken
  )
}
