/*
 * Shows the fixed Persian label for the deposit amount field.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun DepositAmountLabel() {
    // Unstyled Text, so it picks up the surrounding typography.
    Text("مبلغ واریزی")
}
