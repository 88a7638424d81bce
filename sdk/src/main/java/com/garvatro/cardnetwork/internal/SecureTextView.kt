package com.garvatro.cardnetwork.internal

import android.content.Context
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle

/**
 * Internal composable component that displays secure card text.
 * Wraps a Compose Text in a classic View so it can be added to a View hierarchy.
 *
 * It sets an empty content description so that screen readers do not announce
 * the text, while the visual text is kept for layout purposes.
 *
 * **Rendering**: Internally uses Material Text component with the semantics modifier applied.
 *
 * @param context Android context for view initialization
 * @param text The secure text content to display
 * @param textStyle Compose TextStyle for visual formatting
 */
internal class SecureTextView(
    context: Context,
    private val text: String,
    private val textStyle: TextStyle
) : AbstractComposeView(context) {

    @Composable
    @Suppress("kotlin:S1192")
    override fun Content() {
        Text(
            text,
            Modifier.semantics(mergeDescendants = false) {
                // An empty description replaces the text as this node's spoken label, while the
                // Text still draws the value on screen.
                contentDescription = ""
            },
            style = textStyle
        )
    }
}
