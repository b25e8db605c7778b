/*
 * Provides one shared composable lambda that shows the wallet balance, grouped with ',' by
 * formatWithSeparator.
 */
package screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.UiState
import utils.formatWithSeparator

/**
 * The wallet value is read on each composition, turned to text with toString, and only then
 * formatted.
 */
internal object MainWalletAction {
    /**
     * The wallet is turned to text and formatted with ',' as separator.
     */
    val content: @Composable () -> Unit = {
        Text(
            UiState.info.value.wallet.toString().formatWithSeparator(
                ','
            ),
            Modifier.padding(2.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
