/*
 * Shows the fixed Persian "yes" label in regular weight.
 */
package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver means it can only be called inside a Row's content.
 */
@Composable
fun RowScope.AffiliatePackagesYesLabel() {
    Text("بله")
}
