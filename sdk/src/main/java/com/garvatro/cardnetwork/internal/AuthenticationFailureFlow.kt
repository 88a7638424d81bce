/*
 * Returns a flow that emits one failed Result holding the authentication failure, then completes.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError

import kotlinx.coroutines.flow.flow

internal fun authenticationFailureFlow() = flow<Result<Nothing>> {
    emit(Result.failure(CardNetworkError.AuthenticationFailure))
}
