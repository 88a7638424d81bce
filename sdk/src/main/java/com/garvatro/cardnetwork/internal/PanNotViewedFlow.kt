/*
 * Returns a flow that emits one failed Result holding the PanNotViewedFailure error, then
 * completes.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun panNotViewedFlow(): Flow<Result<Nothing>> {
    return flow {
        emit(Result.failure(CardNetworkError.PanNotViewedFailure))
    }
}
