/*
 * Shows a full-width, rounded button that swaps the current screen for AffiliatePackages, but only
 * while loading is false. The flag is read on every recomposition, so when other code sets it to
 * true the button disappears.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator

@Composable
fun PackagesAffiliateButton(loading: MutableState<Boolean>, navigator: Navigator) {
    // While loading is true nothing is emitted, so the row takes no space at all.
    if (!loading.value) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = androidx.compose.ui.Modifier.padding(10.dp)
        ) {
            Button(
                onClick = {
                    navigator.replace(AffiliatePackages())
                },
                modifier = androidx.compose.ui.Modifier.height(50.dp)
                    .shadow(elevation = 0.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text(text = "اشتراک فروشی", style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}
