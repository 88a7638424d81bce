package com.garvatro.cardnetwork.data.dto

import androidx.annotation.Keep

/**
 * The reason for suspending a card; [value] is sent to the API.
 */
@Keep
public enum class CardSuspendReason(public val value: String) {
    SUSPECTED_LOST("suspected_lost"),
    SUSPECTED_STOLEN("suspected_stolen"),
}
