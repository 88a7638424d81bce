package com.garvatro.cardnetwork.common.model

import androidx.annotation.Keep
import androidx.compose.ui.text.TextStyle

/**
 * This model represents the configuration when displaying PAN.
 *
 * [textStyle] text style to apply to the text view texts.
 * [separator] Separator to use between groups of digits of the PAN for visual improvement.
 */
@Keep
public data class PanViewConfiguration(
    override val textStyle: TextStyle,
    public val separator: String
) : TextViewConfiguration
