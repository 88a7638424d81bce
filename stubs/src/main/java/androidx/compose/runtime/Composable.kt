// Stands in for Compose's @Composable marker (androidx.compose.runtime); no compiler plugin reads it here.
package androidx.compose.runtime

@Retention(AnnotationRetention.BINARY)
annotation class Composable
