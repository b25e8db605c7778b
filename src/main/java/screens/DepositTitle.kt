/*
 * Shows the fixed Persian title for the wallet top-up screen.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun DepositTitle() {
    // Plain Text, so the caller's text style applies.
    Text("شارژ کیف پول")
}
