/*
 * Drives the connect flow through MainActivity's round button. One test runs a full connect,
 * traffic and disconnect cycle, one covers the VPN consent prompt that must be answered before any
 * service exists, and one covers the refusal to connect once traffic is used up and free use is
 * off. Each test starts with launchMain, so its later edits of UiState.info are not overwritten by
 * the start's own load. awaitState polls connectionState while idling the main looper.
 */
package org.tornetor

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import api.ApiHelper
import api.requests.models.Info
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import unnamed.ConnectionState
import unnamed.UiState
import utils.BytesToString

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @get:Rule
    val app = createEmptyComposeRule()

    /**
     * The click action is required so that only the button matches, not other nodes with the same
     * text.
     */
    private fun roundButton(label: String) = app.onNode(hasText(label) and hasClickAction())
    // The services the app starts run from the main looper, which waitUntil alone doesn't turn
    private fun awaitState(state: ConnectionState) =
        app.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); UiState.connectionState == state }

    @Test
    fun connectCarriesTrafficAndDisconnectStopsTheService() {
        app.launchMain()
        roundButton("اتصال").performClick()
        // The state changes at once on the click, before any service work runs.
        assertEquals(ConnectionState.Connecting, UiState.connectionState)
        awaitState(ConnectionState.Connected)
        roundButton("متصل شد").assertExists()
        val fastest = ApiHelper.fastestServer!!
        // The chosen server must be visible and within the tier in the user's info.
        assertTrue(!fastest.hidden && fastest.tier <= UiState.info.value.tier)

        // A request while the tunnel is up is traffic it carries: the figures and notification follow
        val service = MyApplication.vpnService!!
        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))
        ApiHelper.getInfo(UiState.session.value.token, {}, {})
        // Both the byte counters and the posted notification must have caught up before anything
        // is checked.
        app.waitUntil(10_000) { UiState.totalDown > 0 && notifications.getNotification(MyVpnService.NOTIFICATION_ID) != null }
        app.waitForIdle()
        // The screen must show the used-traffic text, formatted from totalUp plus totalDown.
        assertFalse(app.onAllNodesWithText(BytesToString(UiState.totalUp + UiState.totalDown)).fetchSemanticsNodes().isEmpty())
        val text = notifications.getNotification(MyVpnService.NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT)
        assertTrue(text!!.contains("B/s"))

        roundButton("متصل شد").performClick()
        assertEquals(ConnectionState.Disconnecting, UiState.connectionState)
        awaitState(ConnectionState.Disconnected)
        assertNull(MyApplication.vpnService)
        // The service must have stopped itself, not just been dropped from MyApplication.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun consentIsAskedBeforeTheServiceStarts() {
        val activity = app.launchMain().mainActivity()
        // A non-null prepare intent makes the app ask for consent instead of starting the service.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        roundButton("اتصال").performClick()
        app.waitUntil(20_000) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MyApplication.IntentRequest, asked.requestCode)
        roundButton("در حال اتصال").assertExists()
        assertNull(MyApplication.vpnService)

        // Consent now counts as given, so the RESULT_OK answer lets the connection go on.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        awaitState(ConnectionState.Connected)
        UiState.mmBridge.stopVpn()
        awaitState(ConnectionState.Disconnected)
    }

    @Test
    fun expiredSessionWithoutFreeUseCannotConnect() {
        app.launchMain()
        // Set on the idle main thread after launchMain's load has finished, so nothing overwrites
        // it.
        app.runOnIdle { UiState.info.value = Info().apply { remainingTraffic = 0; freeUse = false } }
        roundButton("اتصال").performClick()
        assertEquals(ConnectionState.Disconnected, UiState.connectionState)
        assertNull(MyApplication.vpnService)
        // The notice above the servers button, and the snack
        app.onAllNodesWithText("اشتراک شما به پایان رسیده است.").assertCountEquals(2)
    }
}
