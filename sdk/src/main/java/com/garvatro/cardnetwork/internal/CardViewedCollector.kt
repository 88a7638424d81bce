/*
 * Wraps a downstream collector so that a successful card result first marks the card as viewed and
 * then passes on unchanged; failures pass straight through.
 */
package com.garvatro.cardnetwork.internal

import androidx.compose.ui.platform.AbstractComposeView
import com.garvatro.cardnetwork.CardService
import kotlinx.coroutines.flow.FlowCollector

internal class CardViewedCollector(
    private val collector: FlowCollector<Result<AbstractComposeView>>,
    private val cardService: CardService,
    private val cardId: String,
) : FlowCollector<Result<AbstractComposeView>> {

    override suspend fun emit(value: Result<AbstractComposeView>) {
        if (value.isSuccess) {
            // Marking runs before forwarding, so if it throws, the value is not emitted
            // downstream.
            cardService.markCardAsViewed(cardId)
        }
        collector.emit(value)
    }
}
