package com.garvatro.cardnetwork.data.dto

import androidx.annotation.Keep

/**
 * The reason for revoking a card; [value] is sent to the API.
 */
@Keep
public enum class CardRevokeReason(public val value: String) {
    REPORTED_LOST("reported_lost"),
    REPORTED_STOLEN("reported_stolen"),
}
