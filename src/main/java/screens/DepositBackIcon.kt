/*
 * Renders a back icon for the deposit screen with the stock forward-arrow vector.
 */
package screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun DepositBackIcon() {
    // Icon applies its default size and current content-color tint.
    Icon(imageVector = Icons.Default.ArrowForward, contentDescription = "")
}
