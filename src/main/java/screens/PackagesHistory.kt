/*
 * Shows the user's bought packages. When the screen starts, the history is requested with the
 * session token; on success the list replaces the placeholder and loading ends. On failure an
 * error snackbar is shown and the screen pops itself. The body shows a spinner while loading, a
 * notice when the list is empty, and otherwise one card per bought package.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import api.requests.models.BoughtPackage
import api.requests.models.GetPackagesHistory
import cafe.adriel.voyager.core.lifecycle.LifecycleEffect
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlin.random.Random
import unnamed.Constants
import unnamed.UiState
import utils.BytesToString
import utils.SecondsToString

class PackagesHistory : Screen {
    // Random suffix gives every instance its own key
    override val key = super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

    @Composable
    override fun Content() {
        // remember keeps the list and the flag across recompositions. On success the list is
        // replaced as a whole, which is what triggers recomposition, since changing the ArrayList
        // in place would not.
        val packages = remember { mutableStateOf(ArrayList<BoughtPackage>()) }
        // Starts true so the spinner shows until the first response arrives, whether it succeeds
        // or fails.
        val loading = remember { mutableStateOf(true) }
        val navigator = LocalNavigator.currentOrThrow
        // As in Packages: on error the message goes to the snackbar and the screen pops itself.
        LifecycleEffect(
            onStarted = {
                GetPackagesHistory(UiState.session.value.token, {
                    packages.value = it
                    loading.value = false
                }, {
                    UiState.snackError = it
                    loading.value = false
                    // On error the screen pops after setting the snack, so the message outlives
                    // this screen.
                    navigator.pop()
                })
            }
        )
        Scaffold(
            topBar = {
                TopAppBar(title = { Text("تاریخچه خرید") }, navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                })
            }
        ) {
            // The Scaffold padding comes first so the scroll area starts below the top bar, and
            // the 10dp padding is added inside the scrolled content.
            Column(
                modifier = Modifier.padding(it).fillMaxSize().verticalScroll(rememberScrollState()).padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Exactly one of three states renders: the spinner while loading, the empty notice
                // for a zero-length list, or the cards.
                if (loading.value)
                    CircularProgressIndicator(color = Constants.primaryColor)
                else if (packages.value.isEmpty())
                    Text("هنوز اشتراکی خریداری نشده", style = MaterialTheme.typography.bodySmall)
                else
                    packages.value.forEach { BoughtPackageCard(it) }
            }
        }
    }

    @Composable
    private fun BoughtPackageCard(bought: BoughtPackage) {
        // Each card shows the stored traffic and used bytes, the remaining time in seconds, and
        // expires_at as given.
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(10.dp)) {
                Text(bought.pack.name, style = MaterialTheme.typography.titleMedium)
                Text("حجم: ${BytesToString(bought.traffic)}")
                Text("مصرف شده: ${BytesToString(bought.used)}")
                Text("زمان باقیمانده: ${SecondsToString(bought.remaining_time)}")
                Text("انقضا: ${bought.expires_at}")
            }
        }
    }
}
