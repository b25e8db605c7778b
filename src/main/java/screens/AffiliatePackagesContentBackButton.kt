/*
 * Back button for a top bar: an icon button showing the default back arrow that pops the current
 * screen from the given Voyager Navigator when clicked.
 */
package screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import cafe.adriel.voyager.navigator.Navigator

class AffiliatePackagesContentBackButton(val navigator: Navigator) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = {
            navigator.pop()
        }) { Icon(Icons.Default.ArrowBack, contentDescription = null) }
    }
}
