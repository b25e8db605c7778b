/*
 * Composable that shows the given name as plain, unstyled Text.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class TransactionHeaderName(private val name: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(name)
    }
}
