/*
 * Builds the top app bar for the packages screen. It shows a text title, uses
 * PackagesNavigationIcon in the navigation slot so tapping back pops the navigator, and puts a
 * menu icon in the actions slot.
 */
package screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator

/**
 * The opt-in is required because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PackagesTopBar(navigator: Navigator) {
    TopAppBar(
        title = {
            Text(text = "اشتراک ها")
        },
        navigationIcon = {
            PackagesNavigationIcon(navigator)
        },
        actions = {
            IconButton(onClick = { }) {
                Icon(
                    imageVector = Icons.Default.Menu,
                    contentDescription = "Menu",
                )
            }
        }
    )
}
