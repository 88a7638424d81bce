/*
 * Reveals a card's number through the CMS provider, copies it to the clipboard and emits the
 * outcome once, also logging it as a copy event timed from startTime.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.common.model.CardNetworkError

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun copyPanToClipboardFlow(
    cardService: CardService,
    cardId: String,
    token: String,
    startTime: Long
): Flow<Result<Unit>> {
    return flow<Result<Unit>> {
        cardService.cmsProvider.revealNumber(cardId, token)
            .also { result ->
                if (result.isSuccess) {
                    result.getOrThrow().let { pan ->
                        (cardService.clipboardService as ClipboardHelper).copyToClipboard(cardService.context, pan)
                    }
                    // Success is emitted before it is logged, so logging waits until the collector
                    // has handled the value.
                    emit(Result.success(Unit))
                    (cardService.eventLogger as CardEventLogger).recordOutcome(
                        CopyPanEvent(cardId),
                        null,
                        Result.success(Unit),
                        startTime
                    )
                }
            }
            .exceptionOrNull()?.let { error ->
                val cardNetworkError = CardNetworkError.SecureOperationsFailure
                (cardService.eventLogger as CardEventLogger).recordOutcome(
                    CopyPanEvent(cardId),
                    null,
                    Result.failure(cardNetworkError),
                    startTime
                )
                // Any reveal failure is reported as the secure operations error to both the log
                // and the collector; the original exception is not passed on.
                emit(Result.failure(cardNetworkError))
            }
    }
}
