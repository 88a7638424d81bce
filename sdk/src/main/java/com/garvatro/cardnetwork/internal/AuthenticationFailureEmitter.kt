/*
 * Emits one failed Result carrying CardNetworkError.AuthenticationFailure into whichever flow
 * collector it is invoked with.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Result

internal class AuthenticationFailureEmitter {

    suspend operator fun invoke(collector: FlowCollector<Result<Any>>) {
        collector.emit(Result.failure(CardNetworkError.AuthenticationFailure))
    }
}
