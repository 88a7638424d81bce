// Stands in for Compose UI's semantics modifier: keeps the contentDescription set in its block.
package androidx.compose.ui.semantics

import androidx.compose.ui.Modifier

interface SemanticsPropertyReceiver

class SemanticsModifier internal constructor() : Modifier, SemanticsPropertyReceiver {
    var description: String? = null
}

fun Modifier.semantics(mergeDescendants: Boolean = false, properties: SemanticsPropertyReceiver.() -> Unit): Modifier =
    SemanticsModifier().apply(properties)

var SemanticsPropertyReceiver.contentDescription: String
    get() = (this as SemanticsModifier).description.orEmpty()
    set(value) { (this as SemanticsModifier).description = value }
