package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError

/**
 * Maps a D1 failure of a digitization-state lookup to the error callers receive.
 */
internal class D1FailureMapper {
    fun toDigitizationStateFailure(failure: D1Failure) =
        DigitizationErrorMapperFunction(this).invoke(failure) as CardNetworkError.FetchDigitizationStateFailure
}
