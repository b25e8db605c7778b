/*
 * Shows a screen listing the servers from Config.servers with a latency reading for each, plus a
 * row for picking the fastest server, and records the user's choice in UiState. Content builds the
 * state holders, fills them when the screen starts and hands them to pingServers. pingServers asks
 * ApiHelper.ping about every server the user's tier allows and writes each latency, and the
 * running minimum and maximum, back through those holders. Server rows read the shared states, so
 * each reply relabels and recolors its row, with pingColor blending green toward the error color
 * between the minimum and maximum. Selection lives in UiState, where fastestServerSelected being
 * on makes every Server row show as unselected.
 */
package screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.painterResource

import api.ApiHelper

import cafe.adriel.voyager.core.lifecycle.LifecycleEffect
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import config.Config
import config.Server

import tornetor.composeapp.generated.resources.Res
import tornetor.composeapp.generated.resources.languages

import kotlin.random.Random

import unnamed.UiState

class ServersList : Screen {

    /**
     * Appending a random double to the inherited key gives each instance a key of its own, so two
     * ServersList screens do not share one key.
     */
    override val key: ScreenKey = super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        // The pings and servers lists are parallel: index i of pings holds the latency for index i
        // of servers. The servers list is observed, so filling it on start shows the rows.
        val pings = remember { arrayListOf<MutableState<Long>>() }
        // Blocks a second round while replies of the current one are outstanding, so the refresh
        // button does nothing until the round ends.
        var pinging = remember { mutableStateOf(false) }
        var servers = remember { mutableStateListOf<MutableState<Server>>() }
        // Running bounds of the positive replies seen. pingServers resets them to 100000 and 0 so
        // that the first positive latency replaces both, and pingColor reads those reset values as
        // having no range yet.
        var pingMin = remember { mutableStateOf(0L) }
        var pingMax = remember { mutableStateOf(100000L) }

        // onStarted copies every configured server into the observed list with a ping of -1, which
        // Server shows without an ms label, and then starts the first round.
        LifecycleEffect(
            onStarted = {
                for (server in Config.servers) {
                    servers.add(mutableStateOf(server))
                    pings.add(mutableStateOf(-1L))
                }
                pingServers(pings, pinging, servers, pingMin, pingMax)
            }, onDisposed = {  })

        val navigator = LocalNavigator.currentOrThrow
        val scrollState = rememberScrollState()
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { },
                    navigationIcon = {
                        IconButton(onClick = { navigator.pop() }) {
                            Icon(Icons.Default.ArrowBack, contentDescription = null)
                        }
                    }
                )
            },
            floatingActionButton = {
                FloatingActionButton(onClick = { pingServers(pings, pinging, servers, pingMin, pingMax) }) {
                    Icon(Icons.Default.Refresh, contentDescription = null)
                }
            },
            content = { padding ->
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .verticalScroll(scrollState)
                ) {
                    // The fastest-server row always comes first, followed by one Server row per
                    // entry, which reads pings by the same index.
                    FastestServer()
                    for (i in servers.indices)
                        Server(pings[i], servers[i].value, pingMin, pingMax)
                }
            })
    }

    /**
     * Starts one ping round. Only servers whose tier is at most the user's tier in UiState.info
     * are pinged, and the rest keep their last value. Each pinged row is set to 0 first, which
     * hides its label until the reply arrives.
     */
    private fun pingServers(pings: ArrayList<MutableState<Long>>, pinging: MutableState<Boolean>, servers: MutableList<MutableState<Server>>, pingMin: MutableState<Long>, pingMax: MutableState<Long>) {
        if (pinging.value) return
        pingMin.value = 100000
        pingMax.value = 0
        pinging.value = true
        var pinged = 0
        var tasks = 0
        for (i in servers.indices)
            if (servers[i].value.tier <= UiState.info.value.tier) {
                pings[i].value = 0
                tasks++
                ApiHelper.ping(servers[i].value) { latency ->
                    println("pong: $i:$latency")
                    pings[i].value = latency
                    // Zero and negative latencies still count as replies but never move the
                    // bounds, so a failed ping leaves the range to the other servers.
                    pinged++
                    if (latency > 0 && latency < pingMin.value)
                        pingMin.value = latency
                    if (latency > 0 && latency > pingMax.value)
                        pingMax.value = latency
                    // The round ends when the number of replies reaches the number of requests.
                    // For example, with three allowed servers the third reply clears pinging and
                    // the refresh button works again.
                    if (pinged == tasks)
                        pinging.value = false
                }
            }
        // With no server within the tier no callback runs, so the round ends here.
        if (tasks == 0)
            pinging.value = false
    }

    /**
     * One selectable row per server. A click on a server above the user's tier is ignored.
     * Otherwise the click clears the fastest choice and makes this server the selected one. The
     * row counts as selected only when fastest is off and the ids match, and the radio button has
     * no handler of its own, so the whole row takes the click.
     */
    @OptIn(InternalResourceApi::class)
    @Composable
    fun Server(ping: MutableState<Long>, server: Server, pingMin: MutableState<Long>, pingMax: MutableState<Long>) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectable(
                    selected = !UiState.fastestServerSelected.value && (UiState.selectedServer.value.id == server.id),
                    onClick = {
                        if (server.tier > UiState.info.value.tier)
                            return@selectable
                        UiState.fastestServerSelected.value = false
                        UiState.selectedServer.value = server
                    },
                    role = Role.RadioButton
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Flag image is looked up by the server's country code
            val painter = painterResource(
                DrawableResource(
                    "drawable:flage:instagram",
                    setOf(
                        ResourceItem(
                            emptySet(),
                            "composeResources/tornetor.composeapp.generated.resources/drawable/flags/${server.country}.png",
                            -1L,
                            -1L
                        )
                    )
                )
            )
            Image(painter = painter, "", modifier = Modifier
                .width(40.dp)
                .height(40.dp)
                .padding(10.dp))
            Text(
                text = server.name,
                modifier = Modifier.padding(12.dp),
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.weight(1f))
            // Only positive pings show a label, so both -1 (no round yet) and 0 (awaiting a reply)
            // leave the row without one.
            if (ping.value > 0) {
                Text(" ms ", color = pingColor(ping, pingMin, pingMax), fontSize = 14.sp)
                Text(ping.value.toString(), color = pingColor(ping, pingMin, pingMax), fontSize = 14.sp)
            }
            // Disabled for servers above the user's tier, matching the check in the row's click
            // handler.
            RadioButton(
                enabled = UiState.info.value.tier >= server.tier,
                selected = !UiState.fastestServerSelected.value && (UiState.selectedServer.value.id == server.id),
                onClick = null,
                modifier = Modifier.padding(10.dp)
            )
        }

    }

    /**
     * Places the ping between pingMin and pingMax and blends a fixed green toward the theme's
     * error color by that fraction, so the fastest reply is green and the slowest is the error
     * color.
     */
    @Composable
    private fun pingColor(
        ping: MutableState<Long>,
        pingMin: MutableState<Long>,
        pingMax: MutableState<Long>
    ): Color {
        val green = Color(0, 135, 0)
        val red = MaterialTheme.colorScheme.error
        // Before any positive reply the bounds still hold their reset values, so there is no range
        // to place the ping in.
        if (pingMin.value == 100000L || pingMax.value == 0L)
            return green
        // When one positive reply sets both bounds to the same value, the range is zero wide, and
        // returning here avoids dividing by zero.
        if (pingMin.value >= pingMax.value)
            return green
        // Example: min 50, max 250 and ping 150 give (150 - 50) / (250 - 50) = 0.5, halfway
        // between green and the error color.
        val percent = (ping.value.toFloat() - pingMin.value) / (pingMax.value.toFloat() - pingMin.value)

        // Pings outside the range fall back to green, for example 0 while a reply is still
        // pending.
        if (percent < 0 || percent > 1)
            return green
        // Each channel is interpolated linearly, and copy keeps green's alpha.
        return green.copy(
            red = green.red + (red.red - green.red) * percent,
            green = green.green + (red.green - green.green) * percent,
            blue = green.blue + (red.blue - green.blue) * percent
        )
    }

    /**
     * Row that lets the app choose the server. Selecting it only sets fastestServerSelected, which
     * makes every Server row show as unselected while selectedServer keeps its last value.
     */
    @Composable
    fun FastestServer() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectable(
                    selected = UiState.fastestServerSelected.value,
                    onClick = { UiState.fastestServerSelected.value = true },
                    role = Role.RadioButton
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The shared languages drawable is tinted with the theme's onSecondaryContainer color
            // to match the row's text, since there is no country flag here.
            val painter = painterResource(Res.drawable.languages)
            Image(
                painter = painter, "", modifier = Modifier
                    .width(40.dp)
                    .height(40.dp)
                    .padding(10.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSecondaryContainer)
            )
            Text(
                text = "سریع ترین سرور",
                modifier = Modifier.padding(12.dp),
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.weight(1f))
            RadioButton(
                selected = UiState.fastestServerSelected.value,
                onClick = null,
                modifier = Modifier.padding(10.dp)
            )
        }
    }

    /**
     * Row for the free-server option, backed by UiState.freeServerSelected. Clicking it also
     * clears the fastest choice but leaves selectedServer as it is.
     */
    @Composable
    private fun FreeServer() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectable(
                    selected = UiState.freeServerSelected.value,
                    onClick = {
                        UiState.fastestServerSelected.value = false
                        UiState.freeServerSelected.value = true
                    },
                    role = Role.RadioButton
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val painter = painterResource(Res.drawable.languages)
            Image(
                painter = painter, "", modifier = Modifier
                    .width(40.dp)
                    .height(40.dp)
                    .padding(10.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSecondaryContainer)
            )
            Text(
                text = "سرور رایگان",
                modifier = Modifier.padding(12.dp),
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.weight(1f))
            RadioButton(
                selected = UiState.freeServerSelected.value,
                onClick = null,
                modifier = Modifier.padding(10.dp)
            )
        }
    }
}
