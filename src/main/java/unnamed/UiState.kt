/*
 * Holds app-wide Compose state in one singleton that also acts as the callback target for
 * MmBridge. init() must run inside a composition before anything reads the lateinit fields. It
 * captures a coroutine scope, registers this object with the bridge, and mirrors each persisted
 * setting to and from Config. Bridge callbacks then write traffic counters, errors, connection
 * state and events into observable fields, and any UI reading those fields recomposes.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow

import api.ApiHelper
import api.requests.models.Info
import api.requests.models.Session
import api.requests.models.User

import config.Config
import config.Server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

@Serializable
object UiState:BridgeCallback {
    /**
     * Must be assigned before init() runs, because init() calls mmBridge.init(this).
     */
    lateinit var mmBridge: MmBridge
    lateinit var theme: MutableState<Config.Theme>
    lateinit var scope: CoroutineScope

    /**
     * Placeholder user with id 0 and an empty name until something replaces it.
     */
    var user by mutableStateOf(User(0, ""))
    lateinit var fastestServerSelected: MutableState<Boolean>
    lateinit var freeServerSelected: MutableState<Boolean>
    lateinit var selectedServer: MutableState<Server>
    lateinit var session: MutableState<Session>
    lateinit var info: MutableState<Info>
    var snack by mutableStateOf("")
    var snackError by mutableStateOf("")
    var updateDialogClosed by mutableStateOf(false)
    var connectionState by mutableStateOf(ConnectionState.Disconnected)
    var upSpeed by mutableStateOf(0L)
    var downSpeed by mutableStateOf(0L)
    var totalUp by mutableStateOf(0L)
    var totalDown by mutableStateOf(0L)

    // Each state is seeded from Config and written back to Config whenever it changes, by a
    // collector launched once per composition.
    @Composable
    fun init() {
        // Assigned before registering with the bridge so that statistic(), which launches on this
        // scope, can run as soon as callbacks start.
        scope = rememberCoroutineScope()
        mmBridge.init(this)
        theme = remember { mutableStateOf(Config.theme) }
        // Keyed on the remembered state object, so the collector starts once per composition.
        // snapshotFlow emits the current value first, so Config is also rewritten with its own
        // starting value.
        LaunchedEffect(theme) {
            snapshotFlow { theme.value }.onEach {
                Config.theme = it
            }.launchIn(scope)
        }
        fastestServerSelected = remember { mutableStateOf(Config.fastestServer) }
        LaunchedEffect(fastestServerSelected) {
            snapshotFlow { fastestServerSelected.value }.onEach {
                Config.fastestServer = it
            }.launchIn(scope)
        }
        freeServerSelected = remember { mutableStateOf(Config.freeServer) }
        LaunchedEffect(freeServerSelected) {
            snapshotFlow { freeServerSelected.value }.onEach {
                Config.freeServer = it
            }.launchIn(scope)
        }
        selectedServer = remember { mutableStateOf(Config.selectedServer) }
        LaunchedEffect(selectedServer) {
            snapshotFlow { selectedServer.value }.onEach {
                // Only the server's id is written back to Config, not the whole Server.
                Config.selectedServerId = it.id
            }.launchIn(scope)
        }
        session = remember { mutableStateOf(Config.session) }
        LaunchedEffect(session) {
            snapshotFlow { session.value }.onEach {
                Config.session = it
            }.launchIn(scope)
        }
        info = remember { mutableStateOf(Config.info) }
        LaunchedEffect(info) {
            snapshotFlow { info.value }.onEach {
                Config.info = it
            }.launchIn(scope)
        }
    }

    override fun statistic(up: Long, down: Long, totalUp: Long, totalDown: Long) {
        // The four counters are set together in one coroutine on the composition's scope rather
        // than directly in the callback.
        UiState.scope.launch {
            upSpeed = up
            downSpeed = down
            UiState.totalUp = totalUp
            UiState.totalDown = totalDown
        }
    }

    override fun error(err: String) {
        snackError = err
    }

    override fun onStateChange(state: ConnectionState) {
        connectionState = state
    }

    /**
     * content is positional. For "connection", index 0 goes to the controller and indices 1 to 5
     * build the origin. For "info", index 0 is JSON. For "tunnelError", index 1 is the message.
     * Other event names are ignored, and a shorter list throws IndexOutOfBoundsException.
     */
    override fun onEvent(event: String, content: List<String>) {
        when (event) {
            "connection" -> {
                val origin = mmBridge.getConnOrigin(
                    content[1],
                    content[2],
                    content[3],
                    content[4],
                    content[5],
                )
                mmBridge.controller.event("connection", content[0], origin)
            }

            "info" -> info.value = ApiHelper.json.decodeFromString(Info.serializer(), content[0])
            "tunnelError" -> {
                // Shows the message through snackError before stopping the VPN.
                error(content[1])
                mmBridge.stopVpn()
            }
        }
    }
}
