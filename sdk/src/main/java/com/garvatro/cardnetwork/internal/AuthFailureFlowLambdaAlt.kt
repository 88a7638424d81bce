/*
 * Cold flow emitting one failed Result holding AuthenticationFailure per collection, with the
 * Result type argument written out explicitly.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Suppress("unused")
internal fun authFailureFlowAlt(): Flow<Result<Nothing>> = flow {
    emit(Result.failure<Nothing>(CardNetworkError.AuthenticationFailure))
}
