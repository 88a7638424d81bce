package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.common.model.CardNetworkError
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Reference to `mapDigitizationStateByLast4Error` that maps a [D1Failure] to a
 * [CardNetworkError.FetchDigitizationStateFailure].
 */
internal class DigitizationErrorMapperFunction(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        D1FailureMapper::class.java,
        "mapDigitizationStateByLast4Error",
        "mapDigitizationStateByLast4Error\$sian_release(Lcom/garvatro/cardnetwork/data/provider/D1Failure;)Lcom/garvatro/cardnetwork/common/model/CardNetworkError\$FetchDigitizationStateFailure;",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Maps a [D1Failure] to a [CardNetworkError.FetchDigitizationStateFailure].
     *
     * @param failure the failure to map
     * @return the mapped error
     */
    override fun invoke(failure: Any?): Any? {
        // Throws ClassCastException for anything other than a D1Failure, including null.
        val d1Failure = failure as D1Failure
        // Chosen by the ordinal of the failure's error code
        val type = when (d1Failure.code.ordinal) {
            // Matching is on declaration position, so reordering or inserting CardErrorCode
            // constants changes this mapping; unlisted ordinals fall to OPERATION_FAILURE.
            1, 2 -> CardNetworkError.DigitizationStateFailureType.ERROR_CARD_NOT_FOUND
            6 -> CardNetworkError.DigitizationStateFailureType.ERROR_DEVICE_ENVIRONMENT_UNSAFE
            7, 8 -> CardNetworkError.DigitizationStateFailureType.ERROR_GPAY_NOT_SUPPORTED
            else -> CardNetworkError.DigitizationStateFailureType.OPERATION_FAILURE
        }
        return CardNetworkError.FetchDigitizationStateFailure(type)
    }
}
