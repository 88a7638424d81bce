/*
 * Provides a flow that, on each collection, emits one SecurityCodeNotViewedFailure result and
 * completes without calling any service.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError
import kotlinx.coroutines.flow.flow

internal class SecurityCodeNotViewedFlow {

  /**
   * Flow emits a [CVV not viewed][CardNetworkError.SecurityCodeNotViewedFailure] error.
   */
  internal val flow =
    flow {
      emit(
        Result.failure<Unit>(
          CardNetworkError.SecurityCodeNotViewedFailure
        )
      )
    }
}
