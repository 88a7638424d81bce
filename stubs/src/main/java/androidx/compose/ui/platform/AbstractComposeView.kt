// Stands in for Compose UI's AbstractComposeView: a plain ViewGroup that "composes" Content() into child views
// (each Text becomes a TextView) when attached to a window.
package androidx.compose.ui.platform

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable

abstract class AbstractComposeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @Composable
    abstract fun Content()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeAllViews()
        val outer = composing
        composing = this
        try { Content() } finally { composing = outer }
    }

    internal companion object {
        /** The view whose Content() is running; composables add their views to it. */
        var composing: AbstractComposeView? = null
    }
}
