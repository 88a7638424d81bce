// Stands in for Compose UI's TextStyle; callers only pass it through.
package androidx.compose.ui.text

class TextStyle {
    companion object {
        val Default = TextStyle()
    }
}
