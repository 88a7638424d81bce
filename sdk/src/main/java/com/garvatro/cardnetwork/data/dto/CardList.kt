/*
 * Wraps the JSON object whose cards array Gson parses into Card entries.
 */
package com.garvatro.cardnetwork.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CardList (

    @SerializedName (value = "cards")
    val cards: List<Card>,
)
