/*
 * Renders a Text composable whose string is empty, kept as a reusable value.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object LoginEmptyText {
    val content: @Composable () -> Unit = {
        Text("")
    }
}
