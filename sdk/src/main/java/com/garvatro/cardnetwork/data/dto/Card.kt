/*
 * Holds one card as Gson parses it from JSON, with each property bound to a snake_case key through
 * SerializedName, and the status key read into a CardState. The private fields, such as
 * cardholderId and reference, are still filled by Gson but give callers no getter.
 */
package com.garvatro.cardnetwork.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops the shrinker from renaming the fields that Gson matches.
 */
@Keep
data class Card(

    @SerializedName (value = "cardholder_id")
    private val cardholderId: String,

    @SerializedName (value = "created_date")
    private val createdDate: String?,

    @SerializedName (value = "display_name")
    val displayName: String?,

    @SerializedName (value = "expiry_month")
    val expiryMonth: String,

    @SerializedName (value = "expiry_year")
    val expiryYear: String,

    @SerializedName (value = "id")
    val id: String,

    @SerializedName (value = "last_four")
    val panLast4Digits: String,

    @SerializedName (value = "last_modified_date")
    private val lastModifiedDate: String?,

    @SerializedName (value = "reference")
    private val reference: String?,

    @SerializedName (value = "status")
    val state: CardState,

    @SerializedName (value = "type")
    val type: String,

    @SerializedName (value = "is_single_use")
    private val isSingleUse: Boolean?,

    @SerializedName (value = "scheme")
    val scheme: String?
)
