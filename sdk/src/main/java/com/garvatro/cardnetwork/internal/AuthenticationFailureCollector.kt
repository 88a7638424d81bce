/*
 * Builds a flow that, each time it is collected, emits one failed Result holding the
 * authentication failure error.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun <T> authenticationFailureCollector(): Flow<Result<T>> =
    flow { emit(Result.failure<T>(CardNetworkError.AuthenticationFailure)) }
