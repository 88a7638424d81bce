/*
 * Serves as a suspending flow-builder block that activates one card, identified by both ids, and
 * emits the outcome.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import kotlinx.coroutines.flow.FlowCollector

internal class CardStateFlow(
    private val service: CardService,
    private val cardId: String,
    private val secondaryId: String
) : suspend (FlowCollector<Result<Any?>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Result<Any?>>) {
        // Each invoke calls activateCard once and emits its Result unchanged, so a failed Result
        // reaches the collector as a value.
        val result = service.cmsProvider.activateCard(cardId, secondaryId)
        collector.emit(result)
    }
}
