/*
 * Builds the root UI: a themed, right-to-left navigator that starts at Main, followed by two
 * fading snackbars. When App is called without a state, its default argument runs initState. That
 * wires the bridge into UiState, loads settings, initialises UiState, reports bridge crashes and
 * requests remote configuration. snackbar reads snackError and snack from that state. Each
 * non-empty message stays for four seconds, then clears itself, and clearing it triggers the
 * fade-out.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import api.ApiHelper
import api.requests.models.GetRemoteConfigs

import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.transitions.ScaleTransition

import config.Config
import config.initSettings

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import screens.Main
import screens.theme.AppTheme

@Composable
fun App(
    mmBridge: MmBridge,
    state: UiState = initState(mmBridge)
) {
    AppTheme {
        // Forces right-to-left layout for the navigator's screens and for the snackbars.
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Rtl,
        ) {
            // Main is the first screen, and ScaleTransition animates moves between screens.
            Navigator(Main()) {
                ScaleTransition(it)
            }
            snackbar(state)
        }
    }
}

/**
 * Order matters here. The bridge is stored before UiState.init, and runBlocking keeps the calling
 * thread waiting until initSettings finishes, before init runs and the session token is read.
 */
@Composable
private fun initState(bridge: MmBridge): UiState {
    println("init state")
    UiState.mmBridge = bridge
    runBlocking { initSettings() }
    UiState.init()
    val crashes = bridge.crashes
    // Crash reports are sent only when the bridge holds any, and both result callbacks do nothing.
    if (crashes.isNotEmpty())
        ApiHelper.sendCrashes(crashes, {}, {})
    // Uses the current session token; success saves the config, while failure only prints a log
    // line.
    GetRemoteConfigs(UiState.session.value.token, {
        println("remote config loaded")
        Config.saveRemoteConfig(it)
    }, {
        println("remote config error")
    })
    Config.loadConfigCat()
    // Returns the UiState object itself, so App works on that shared state.
    return UiState
}

@Composable
internal fun snackbar(state: UiState) {

    // With Arrangement.Bottom the error snackbar sits above the success snackbar when both are
    // shown.
    Column(
        modifier = Modifier.fillMaxHeight().imePadding(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        AnimatedVisibility(
            modifier = Modifier,
            visible = state.snackError.isNotEmpty(),
            enter = fadeIn(tween(durationMillis = 1000)),
            exit = fadeOut(tween(durationMillis = 1000)),
        ) {
            Snackbar(
                containerColor = Constants.errorColor, contentColor = Color.White
            ) {
                Text(
                    text = state.snackError,
                    modifier = Modifier.padding(16.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // Hide the message again after a few seconds; a new message starts its own timer
            if (state.snackError.isNotEmpty()) {
                LaunchedEffect(state.snackError) {
                    delay(4000)
                    // Clearing the text turns visible false, which starts the one-second fade-out.
                    state.snackError = ""
                }
            }
        }
        AnimatedVisibility(
            modifier = Modifier,
            visible = state.snack.isNotEmpty(),
            enter = fadeIn(tween(durationMillis = 1000)),
            exit = fadeOut(tween(durationMillis = 1000)),
        ) {
            Snackbar(
                containerColor = Constants.successColor, contentColor = Color.White
            ) { Text(text = state.snack, fontWeight = FontWeight.Bold) }
            if (state.snack.isNotEmpty()) {
                // Keyed on the text, so a new success message restarts the four-second timer.
                LaunchedEffect(state.snack) {
                    delay(4000)
                    state.snack = ""
                }
            }
        }
    }
}
