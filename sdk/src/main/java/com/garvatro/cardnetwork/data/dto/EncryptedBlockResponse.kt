package com.garvatro.cardnetwork.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Represents the encrypted block of the activation data provided by the digital wallet
 */
@Keep
data class EncryptedBlockResponse (

    @SerializedName (value = "encrypted_block")
    val encryptedBlock: String
)
