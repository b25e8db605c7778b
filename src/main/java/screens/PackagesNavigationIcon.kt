/*
 * A back button that pops the top screen off the given navigator, drawn as a left-pointing arrow.
 */
package screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator

@Composable
fun PackagesNavigationIcon(navigator: Navigator) {
    IconButton(onClick = {
        navigator.pop()
    }) {
        Icon(
            imageVector = Icons.Default.KeyboardArrowLeft,
            contentDescription = "Menu",
        )
    }
}
