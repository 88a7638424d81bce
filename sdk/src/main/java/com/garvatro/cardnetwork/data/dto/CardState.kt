package com.garvatro.cardnetwork.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The state of a card
 */
@Keep
enum class CardState {

    /**
     * The card is operational and can be used
     */
    @SerializedName("active")
    ACTIVE,

    /**
     * The card is inactive
     */
    @SerializedName("inactive")
    INACTIVE,

    /**
     * The card has been suspended
     */
    @SerializedName("suspended")
    SUSPENDED,

    /**
     * The payment instrument has been revoked
     */
    @SerializedName("revoked")
    REVOKED,

    /**
     * The card data cannot be read - eg unsupported network
     */
    @SerializedName("invalid")
    INVALID
}
