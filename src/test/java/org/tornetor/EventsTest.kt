package org.tornetor

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ConnectionState
import unnamed.UiState

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun tunnelEventsReachTheScreenTheVpnAndTheNativeSide() {
        app.awaitMain()
        val line = MyApplication.controller
        line.write("""event|info|{"Wallet":98765}""")
        app.onNodeWithText("98,765").assertIsDisplayed()

        line.write("event|tunnelError|7|tunnel broke")
        assertEquals(ConnectionState.Disconnecting, UiState.connectionState)
        app.onNodeWithText("tunnel broke").assertIsDisplayed()
        app.waitUntil(10_000) { UiState.connectionState == ConnectionState.Disconnected }

        // The native stand-in stops reading the line, so what the app sends next can be read here
        line.stop()
        app.waitUntil(10_000) { Thread.getAllStackTraces().keys.none { it.name == "clientController" } }
        // The host reports no owner uid (0), which the lookup names "android"
        line.write("event|connection|42|6|10.0.0.2|40000|1.1.1.1|443")
        assertEquals("event|connection|42|android", line.read())
    }
}
