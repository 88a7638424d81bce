// Stands in for Compose UI's Modifier: the empty modifier, which semantics { } builds on.
package androidx.compose.ui

interface Modifier {
    companion object : Modifier
}
