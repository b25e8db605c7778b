package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import api.requests.models.Link

/**
 * Runs as a RowScope extension, so it can be passed as Row content; link.title is shown in bold.
 */
class TransactionHeaderLinkTitle(private val link: Link) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(
            link.title,
            fontWeight = FontWeight.Bold
        )
    }
}
