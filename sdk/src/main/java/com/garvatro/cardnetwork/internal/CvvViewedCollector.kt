/*
 * Wraps a downstream collector so that a successful result first marks the card's CVV as viewed
 * and then passes on unchanged; failures pass straight through.
 */
package com.garvatro.cardnetwork.internal

import androidx.compose.ui.platform.AbstractComposeView
import com.garvatro.cardnetwork.CardService
import kotlinx.coroutines.flow.FlowCollector

internal class CvvViewedCollector(
    private val collector: FlowCollector<Result<AbstractComposeView>>,
    private val cardService: CardService,
    private val cardId: String
) : FlowCollector<Result<AbstractComposeView>> {

    override suspend fun emit(value: Result<AbstractComposeView>) {
        if (value.isSuccess) {
            // Marking runs before forwarding, so if it throws, the value is not emitted
            // downstream.
            cardService.markCvvAsViewed(cardId)
        }
        collector.emit(value)
    }
}
