package com.garvatro.cardnetwork.internal

import android.content.Context
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle

/**
 * Wraps a Compose Text in a classic View so it can be added to a View hierarchy.
 */
internal class SecureTextView(
    context: Context,
    val text: String,
    val textStyle: TextStyle,
) : AbstractComposeView(context) {

    @Composable
    override fun Content() {
        Text(
            text = text,
            modifier = Modifier.semantics { clearContentDescription() },
            style = textStyle,
        )
    }

    /**
     * Replaces any content description on this node with an empty one.
     */
    private fun SemanticsPropertyReceiver.clearContentDescription() {
        contentDescription = ""
    }
}
