/*
 * Launches MainActivity and checks that a session exists and its id is shown. It then waits for
 * the app's log line to appear in files/logs/log.txt.
 */
package org.tornetor

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.UiState

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun startLogsToFileAndShowsMainWithTheSession() {
        app.awaitMain()
        // 0 means no session, so a non-zero id proves the start created or restored one.
        val id = UiState.session.value.id
        assertNotEquals(0, id)
        app.onNodeWithText(id.toString()).assertIsDisplayed()
        // The app's own log line, copied by the logger thread's logcat into the log file
        val log = File(app.activity.filesDir, "logs/log.txt")
        app.waitUntil(10_000) { log.exists() && log.readText().contains("running library") }
    }
}
