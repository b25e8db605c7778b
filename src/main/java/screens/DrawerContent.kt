/*
 * Builds the contents of the navigation drawer as one column. At the top are the app title and the
 * signed-in account's email or username. Below them are fixed entries that push screens onto the
 * Voyager navigator. Optional link entries and a debug-only log entry sit at the bottom. Every
 * entry launches drawer.close() in the caller's scope and then acts straight away, without waiting
 * for the drawer to finish closing. The optional entries are chosen on each recomposition from the
 * passed URLs, the session in UiState and the platform reported by UiState.mmBridge.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.UiState

/**
 * Declared on ColumnScope so it can be called inside a caller's column. The inner Column supplies
 * its own scope for the weighted spacer below.
 */
@Composable
fun ColumnScope.DrawerContent(
    windowsUrl: String,
    androidUrl: String,
    telegram: String,
    instagram: String,
    support: String,
    scope: CoroutineScope,
    navigator: Navigator,
    drawer: DrawerState,
) {
    Column(
        modifier = Modifier.padding(10.dp).fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "IO Vpn",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
            style = MaterialTheme.typography.titleLarge
        )
        // Prefers the email, then the username, and shows an empty string when both are null.
        val email = UiState.session.value.email ?: UiState.session.value.username ?: ""
        Text(
            text = email,
            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The log-in entry appears only while the session's user_id is 0, so it disappears on
        // recomposition once the session holds another id.
        if (UiState.session.value.user_id == 0) {
            NavigationDrawerItem(
                label = { Text("Going to Log In") },
                selected = false,
                onClick = {
                    scope.launch { drawer.close() }
                    navigator.push(Email())
                }
            )
        }
        NavigationDrawerItem(
            label = { Text("History") },
            selected = false,
            onClick = {
                scope.launch { drawer.close() }
                navigator.push(PackagesHistory())
            }
        )
        NavigationDrawerItem(
            label = { Text("Referrals") },
            selected = false,
            onClick = {
                scope.launch { drawer.close() }
                navigator.push(Referral())
            }
        )
        NavigationDrawerItem(
            label = { Text("Settings") },
            selected = false,
            onClick = {
                scope.launch { drawer.close() }
                navigator.push(Settings())
            }
        )
        // A weight of 1 takes all leftover height in the full-height column, which pushes the link
        // entries and version label to the bottom. If the entries overflow, the spacer shrinks to
        // zero.
        Spacer(modifier = Modifier.weight(1F))
        // An app link is hidden when its URL is empty or the current platform already matches. For
        // example, platform() returning "windows" hides this entry, while the Android entry still
        // shows if androidUrl is non-empty.
        if (windowsUrl.isNotEmpty() && UiState.mmBridge.platform() != "windows") {
            NavigationDrawerItem(
                label = { Text("Windows App") },
                selected = false,
                onClick = {
                    scope.launch { drawer.close() }
                    UiState.mmBridge.openLink(windowsUrl)
                }
            )
        }
        if (androidUrl.isNotEmpty() && UiState.mmBridge.platform() != "android") {
            NavigationDrawerItem(
                label = { Text("Android App") },
                selected = false,
                onClick = {
                    scope.launch { drawer.close() }
                    UiState.mmBridge.openLink(androidUrl)
                }
            )
        }
        // The news, social and support entries depend only on their URL being non-empty, not on
        // the platform or session.
        if (telegram.isNotEmpty()) {
            NavigationDrawerItem(
                label = { Text("Telegram News") },
                selected = false,
                onClick = {
                    scope.launch { drawer.close() }
                    UiState.mmBridge.openLink(telegram)
                }
            )
        }
        if (instagram.isNotEmpty()) {
            NavigationDrawerItem(
                label = { Text("Instagram") },
                selected = false,
                onClick = {
                    scope.launch { drawer.close() }
                    UiState.mmBridge.openLink(instagram)
                }
            )
        }
        if (support.isNotEmpty()) {
            NavigationDrawerItem(
                label = { Text("Support") },
                selected = false,
                onClick = {
                    scope.launch { drawer.close() }
                    UiState.mmBridge.openLink(support)
                }
            )
        }
        // Shown only when Config.isDebug() returns true. Instead of navigating, it hands off to
        // mmBridge.shareLog().
        if (Config.isDebug()) {
            NavigationDrawerItem(
                label = { Text("Log") },
                selected = false,
                onClick = {
                    scope.launch { drawer.close() }
                    UiState.mmBridge.shareLog()
                }
            )
        }
        // A fixed gap keeps the centered version label apart from the last entry, whichever
        // entries are shown.
        Spacer(modifier = Modifier.height(40.dp))
        Text(
            text = "V 138",
            modifier = Modifier.fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center
        )
    }
}
