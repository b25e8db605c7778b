/*
 * Shows a fixed Persian label as a RowScope lambda, suited to a button's content row.
 */
package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MainRetryLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text("تلاش مجدد")
    }
}
