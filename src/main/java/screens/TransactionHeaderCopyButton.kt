/*
 * Icon button that, on each click, copies the value given at construction to the clipboard through
 * UiState.mmBridge, then sets UiState.snack to a short message.
 */
package screens

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.tornetor.R

import unnamed.UiState

class TransactionHeaderCopyButton(private val value: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = {
                UiState.mmBridge.copyToClipboard(value)
                UiState.snack = "کپی شد"
            },
            content = { Icon(painter = painterResource(R.drawable.contentcopy), null) }
        )
    }
}
