/*
 * Draws the filled forward-arrow icon from the Material icon set, kept as a reusable composable
 * value.
 */
package screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object LoginBackIcon {
    val content: @Composable () -> Unit = {
        Icon(
            Icons.Default.ArrowForward,
            ""
        )
    }
}
