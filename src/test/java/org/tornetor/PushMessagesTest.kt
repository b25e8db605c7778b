/*
 * Feeds messages directly into a Firebase messaging service built by Robolectric, then checks
 * their effects on the settings and the screen. A new token is stored. A config-topic push is
 * applied only when its version is not older than the stored one. An "info" event reaches the
 * screen, and a session_info payload is stored verbatim under "info".
 */
package org.tornetor

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import config.multiSettings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun pushMessagesStoreTheTokenConfigAndInfoAndDeliverEvents() {
        app.awaitMain()
        val fcm = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        fun push(from: String, vararg data: Pair<String, String>) =
            fcm.onMessageReceived(RemoteMessage(bundleOf("from" to from, *data)))

        fcm.onNewToken("token-2")
        assertEquals("token-2", multiSettings.getString("fcmToken", ""))

        multiSettings.putString("version", "10")
        push("/topics/config", "version" to "10", "support" to "https://example.org/s10")
        // The stored version is 10, so this version-9 config is not applied and the support link
        // stays at s10. The version-10 push just before it, equal to the stored version, was
        // applied.
        push("/topics/config", "version" to "9", "support" to "https://example.org/s9")
        assertEquals("https://example.org/s10", multiSettings.getString("support", ""))

        // The event's content is JSON whose Warning field must end up as visible text. The wait
        // polls nodes for up to 10 seconds because delivery to the UI is not immediate.
        push("1234", "event" to "info", "content" to """{"Warning":"پیام آزمایشی"}""")
        app.waitUntil(10_000) { app.onAllNodesWithText("پیام آزمایشی").fetchSemanticsNodes().isNotEmpty() }

        push("1234", "session_info" to """{"Wallet":5000}""")
        assertEquals("""{"Wallet":5000}""", multiSettings.getString("info", ""))
    }
}
