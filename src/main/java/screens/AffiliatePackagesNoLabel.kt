package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Bold weight here, while AffiliatePackagesYesLabel keeps Text's default weight.
 */
@Composable
fun RowScope.AffiliatePackagesNoLabel() {
    Text("خیر",fontWeight = FontWeight.Bold)
}
