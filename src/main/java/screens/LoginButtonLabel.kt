/*
 * Shows a fixed bold Persian label as a RowScope lambda, so it can be passed as a button's row
 * content.
 */
package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object LoginButtonLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text(
            "ورود",
            fontWeight = FontWeight.Bold
        )
    }
}
