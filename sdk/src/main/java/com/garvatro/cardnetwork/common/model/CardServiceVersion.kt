package com.garvatro.cardnetwork.common.model

import androidx.annotation.Keep

/**
 * Checkout CardService SDK version model
 */
@Keep
public data class CardServiceVersion(public val name: String, public val number: String)
