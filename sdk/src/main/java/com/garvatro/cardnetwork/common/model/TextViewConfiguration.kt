package com.garvatro.cardnetwork.common.model

import androidx.annotation.Keep
import androidx.compose.ui.text.TextStyle

/**
 * This model represents the configuration of a text view.
 *
 * [textStyle] Text style of a text view.
 */
@Keep
public sealed interface TextViewConfiguration {

    /**
     * Sealed, so a `when` over the three configurations can be exhaustive.
     */
    public val textStyle: TextStyle
}
