/*
 * Supplies a cold flow that, on each collection, emits one failed Result carrying
 * CardNetworkError.AuthenticationFailure.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun authFailureFlow(): Flow<Result<Nothing>> = flow {
    emit(Result.failure(CardNetworkError.AuthenticationFailure))
}
