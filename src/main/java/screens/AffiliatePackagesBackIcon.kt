/*
 * Renders a back icon for the affiliate packages screen using the stock filled forward-arrow
 * vector.
 */
package screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun AffiliatePackagesBackIcon() {
    // Icon applies its default size and takes its tint from the current content color.
    Icon(imageVector = Icons.Default.ArrowForward, contentDescription = "")
}
