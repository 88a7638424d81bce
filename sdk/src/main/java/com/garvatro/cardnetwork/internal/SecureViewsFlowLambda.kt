/*
 * Builds a cold flow that, on each collection, asks the callback for raw card data, splits it into
 * PAN and security code, and emits one Result holding two SecureTextViews styled by the given
 * configurations, or one failure.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.cardnetwork.common.model.PanViewConfiguration
import com.garvatro.cardnetwork.common.model.SecurityCodeViewConfiguration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The callback is invoked inside the flow builder, so it runs again for every collector.
 */
internal fun secureViewsFlow(
    callback: suspend () -> Result<String>,
    service: CardService,
    panConfiguration: PanViewConfiguration,
    securityCodeConfiguration: SecurityCodeViewConfiguration,
): Flow<Result<Pair<SecureTextView, SecureTextView>>> = flow {
    val result: Result<String> = callback.invoke()
    if (result.isSuccess) {
        val cardRaw = result.getOrThrow() // pan, cvv
        // Accepts exactly two comma-separated parts, PAN then security code; any other count emits
        // SecureOperationsFailure.
        val card = cardRaw.split(",") // pan, cvv
        if (card.size == 2) {
            // The PAN is grouped in fours, e.g. "1234567890" with separator " " becomes "1234 5678
            // 90"; the shorter last group is kept.
            emit(
                Result.success(
                    Pair(
                        first = SecureTextView(
                            context = service.context,
                            text = card[0].chunked(4).joinToString(panConfiguration.separator),
                            textStyle = panConfiguration.textStyle,
                        ),
                        second = SecureTextView(
                            context = service.context,
                            text = card[1],
                            textStyle = securityCodeConfiguration.textStyle,
                        ),
                    ),
                ),
            )
        } else {
            emit(Result.failure(CardNetworkError.SecureOperationsFailure))
        }
    }
    // Only runs when the callback failed, so each collection emits exactly one result.
    result.exceptionOrNull()?.let {
        // The callback's exception is emitted unchanged, not mapped to a CardNetworkError.
        emit(Result.failure(it))
    }
}
