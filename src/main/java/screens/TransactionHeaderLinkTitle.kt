package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import api.requests.models.Link

/**
 * Takes the RowScope, so Row content can call it with `this`; link.title is shown in bold.
 */
class TransactionHeaderLinkTitle(private val link: Link) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(
            link.title,
            fontWeight = FontWeight.Bold
        )
    }
}
