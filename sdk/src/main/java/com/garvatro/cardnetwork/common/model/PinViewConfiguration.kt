package com.garvatro.cardnetwork.common.model

import androidx.annotation.Keep
import androidx.compose.ui.text.TextStyle

/**
 * This model represents the configuration when displaying PIN.
 *
 * @param textStyle text style to apply to the text view texts.
 */
@Keep
public data class PinViewConfiguration(
    override val textStyle: TextStyle
) : TextViewConfiguration
