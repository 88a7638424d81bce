/*
 * Reveals a card's CVV with a single-use token, copies it to the clipboard, then emits and logs a
 * single Result<Unit> for the outcome.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.common.model.CardNetworkError
import kotlinx.coroutines.flow.flow

/**
 * Named flow invoked when copying a CVV to the system clipboard.
 */
internal class CopyCvvFlow(
  private val service: CardService,
  private val cardId: String,
  private val singleUseToken: String,
  private val timestamp: Long
) {

  /**
   * Flow that invokes [revealCvc2][CardService.cmsProvider.revealCvc2] then copies the clear
   * data to the Android Clipboard Service.
   */
  internal val flow = flow<Result<Unit>> {
    val result =
      service.cmsProvider.revealCvc2(
        cardId,
        singleUseToken
      )

    if (result.isSuccess) {
      val cvv = result.getOrThrow()

      service.clipboardService.copyToClipboard(
        service.context,
        cvv
      )

      // The success result is emitted before it is logged, whereas the failure branch logs first;
      // if the collector stops after the first value, for example with first(), the log call after
      // emit does not run.
      emit(
        Result.success(
          Unit
        )
      )

      service.eventLogger.recordOutcome(
        payload = CopyCvvRequest(
          cardId
        ),
        response = null,
        outcome = Result.success(
          Unit
        ),
        timestamp = timestamp
      )
    }

    if (result.isFailure) {
      // Whatever exception revealCvc2 returned is replaced by this single error in both the log
      // and the emitted result.
      val failure = CardNetworkError.SecureOperationsFailure

      service.eventLogger.recordOutcome(
        payload = CopyCvvRequest(
          cardId
        ),
        response = null,
        outcome = Result.failure(
          failure
        ),
        timestamp = timestamp
      )

      emit(
        Result.failure(
          failure
        )
      )
    }
  }
}
