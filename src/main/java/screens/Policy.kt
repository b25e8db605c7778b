/*
 * Shows the terms screen. It has a back-arrow top bar and a scrollable text body read from
 * multiSettings under "policy".
 */
package screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import config.multiSettings
import kotlin.random.Random

class Policy : Screen {
    // Random suffix gives every instance its own key
    override val key = super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

    @Composable
    override fun Content() {
        // currentOrThrow throws if this screen is composed outside a Navigator.
        val navigator = LocalNavigator.currentOrThrow
        // The body is a single Text, so padding, fill and scrolling are all placed on its
        // modifier.
        Scaffold(
            topBar = {
                TopAppBar(title = { Text("قوانین و مقررات") }, navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                })
            }
        ) {
            // The terms are kept in settings, so a remote config can replace them.
            Text(
                text = multiSettings.getString("policy", ""),
                modifier = Modifier.padding(it).fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)
            )
        }
    }
}
