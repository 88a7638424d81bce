package com.garvatro.cardnetwork.data.core

import androidx.annotation.Keep

/**
 * Digitisation states for Virtual Card
 * @property DIGITIZED the card has been successfully digitised
 * @property NOT_DIGITIZED the card has been deleted
 * @property PENDING_IDV the card has NOT been digitised and pending cardholder identity verification
 * @property DIGITIZATION_IN_PROGRESS the card has NOT been digitised and digitisation is in process
 */
@Keep
enum class CardDigitizationState {
    DIGITIZED,
    NOT_DIGITIZED,
    PENDING_IDV,
    DIGITIZATION_IN_PROGRESS;

    /**
     * Empty companion lets other files declare extension functions callable as
     * CardDigitizationState.something().
     */
    companion object
}
