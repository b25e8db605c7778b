/*
 * Shows the about screen. A top bar's back arrow pops the Voyager navigator. Below it, the app
 * name and the version from Constants.Version are centered.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlin.random.Random
import unnamed.Constants

class About : Screen {
    // Random suffix gives every instance its own key
    override val key = super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

    @Composable
    override fun Content() {
        // currentOrThrow throws if this screen is composed outside a Navigator.
        val navigator = LocalNavigator.currentOrThrow
        Scaffold(
            topBar = {
                TopAppBar(title = { Text("درباره") }, navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        // A null description makes accessibility services skip the icon; the
                        // button around it carries the action.
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                })
            }
        ) {
            // Modifier order matters here. The Scaffold's inner padding comes first so the content
            // clears the top bar, then the column fills the space, then a 30dp margin is added
            // inside.
            Column(
                modifier = Modifier.padding(it).fillMaxSize().padding(30.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "IO Vpn", style = MaterialTheme.typography.titleLarge)
                // The version is read on every composition, with no formatting beyond the string
                // template.
                Text(text = "نسخه ${Constants.Version}", style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
