/*
 * A bold label with fixed text, callable only inside a Row's content because it extends RowScope.
 */
package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.AffiliatePackagesSearchLabel() {
    Text("جستوجوی کاربر",fontWeight = FontWeight.Bold)
}
