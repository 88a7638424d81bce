package com.garvatro.cardnetwork.internal

import android.content.Context
import androidx.compose.ui.platform.AbstractComposeView
import com.garvatro.cardnetwork.common.model.PanViewConfiguration
import com.garvatro.cardnetwork.common.model.TextViewConfiguration

/**
 * Builds the secure view for a revealed value. A PAN is shown in groups of four joined by the
 * configuration's separator; other values are shown as they are.
 */
class SecureTextViewBuilder {
    fun build(context: Context, text: String, configuration: TextViewConfiguration): AbstractComposeView =
        SecureTextView(
            context,
            if (configuration is PanViewConfiguration) text.chunked(4).joinToString(configuration.separator) else text,
            configuration.textStyle,
        )
}
