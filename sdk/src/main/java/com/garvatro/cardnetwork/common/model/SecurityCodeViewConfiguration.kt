package com.garvatro.cardnetwork.common.model

import androidx.annotation.Keep
import androidx.compose.ui.text.TextStyle

/**
 * This model represents the configuration when displaying Card's CVV.
 *
 * @param textStyle text style to apply to the text view.
 */
@Keep
public data class SecurityCodeViewConfiguration(
    override val textStyle: TextStyle
) : TextViewConfiguration
