// Stands in for Compose Material's Text: adds a TextView with the text (and the semantics
// contentDescription, if any) to the AbstractComposeView that is composing.
package androidx.compose.material

import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsModifier
import androidx.compose.ui.text.TextStyle

@Composable
fun Text(text: String, modifier: Modifier = Modifier, style: TextStyle = TextStyle.Default) {
    val parent = checkNotNull(AbstractComposeView.composing) { "Text outside composition" }
    parent.addView(TextView(parent.context).also { view ->
        view.text = text
        (modifier as? SemanticsModifier)?.description?.let { view.contentDescription = it }
    })
}
