/*
 * Draws the filled Material menu icon, with "menu" as its content description for accessibility
 * services.
 */
package screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object MainMenuIcon {
    val content: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Menu,
            "menu"
        )
    }
}
