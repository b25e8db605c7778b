/*
 * Lays out one package as a full-width column of name, traffic, duration and price. Byte and
 * second counts are converted to text through the utils helpers.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import api.requests.models.Package
import utils.BytesToString
import utils.SecondsToString
import utils.formatWithSeparator

/**
 * A package button's content (Packages and AffiliatePackages): name, traffic, time and price.
 */
@Composable
fun PackageContent(p: Package) {
    Column(modifier = Modifier.fillMaxWidth().padding(5.dp)) {
        Text(text = p.name, style = MaterialTheme.typography.titleMedium)
        // The traffic in bytes goes through BytesToString and the duration in seconds through
        // SecondsToString.
        Text(text = "حجم: ${BytesToString(p.bytes)}")
        Text(text = "زمان: ${SecondsToString(p.seconds)}")
        // The price is turned to text first so formatWithSeparator can insert ',' between digit
        // groups.
        Text(text = "قیمت: ${p.price.toString().formatWithSeparator(',')} تومان")
    }
}
