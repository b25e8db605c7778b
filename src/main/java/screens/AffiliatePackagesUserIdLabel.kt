/*
 * Shows the fixed Persian label for the user ID field.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun AffiliatePackagesUserIdLabel() {
    // Uses Text's default style and weight, with no modifier.
    Text("آیدی کاربر مورد نظر")
}
