/*
 * Turns a secure-details string into a pair of SecureTextViews, one for the PAN and one for the
 * security code, and emits the outcome into a flow collector. Each emitViews call runs the block
 * once, splits its text on a comma and groups the PAN for display. Every path emits exactly one
 * Result, either success or failure.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.cardnetwork.common.model.PanViewConfiguration
import com.garvatro.cardnetwork.common.model.SecurityCodeViewConfiguration
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Result

internal class SecureViewsEmitter(
    private val block: suspend () -> Result<String>,
    private val service: CardService,
    private val panConfiguration: PanViewConfiguration,
    private val securityCodeConfiguration: SecurityCodeViewConfiguration,
) {

    suspend fun emitViews(collector: FlowCollector<Result<Pair<SecureTextView, SecureTextView>>>) {
        // Collect the secure details
        val secureDetails = block()
        if (secureDetails.isSuccess) {
            // Exactly two comma-separated parts are required; zero commas, or more than one, emit
            // SecureOperationsFailure and return before the success branch.
            val (pan, cvv) = secureDetails
                .getOrThrow()
                .split(SEPARATOR_COMMA)
                .takeIf { it.size == 2 } ?: run {
                    collector.emit(Result.failure(CardNetworkError.SecureOperationsFailure))
                    return
                }
            // Splits into groups of four characters: with separator "-", 1234567812345678 becomes
            // 1234-5678-1234-5678.
            val segmentedPan = pan.chunked(PAN_MAX_SEGMENT_LENGTH)
                .joinToString(separator = panConfiguration.separator)
            collector.emit(
                Result.success(
                    SecureTextView(
                        context = service.context,
                        text = segmentedPan,
                        textStyle = panConfiguration.textStyle
                    ) to SecureTextView(
                        context = service.context,
                        text = cvv,
                        textStyle = securityCodeConfiguration.textStyle
                    )
                )
            )
        }
        // On success exceptionOrNull is null, so this only forwards the block's own failure.
        secureDetails.exceptionOrNull()?.let { collector.emit(Result.failure(it)) }
    }

    private companion object {

        const val SEPARATOR_COMMA = ","
        const val PAN_MAX_SEGMENT_LENGTH = 4
    }
}
