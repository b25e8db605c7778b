/*
 * Checks the start overlay for the case where creating a session fails, and checks that retrying
 * then creates one. The stub.service.down system property is set before launch so the first
 * request fails and the retry button appears. The property is cleared before the retry is pressed.
 */
package org.tornetor

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import clientController.ClientController
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.UiState

@RunWith(RobolectricTestRunner::class)
class NewSessionTest {
    @get:Rule
    val app = createEmptyComposeRule()

    @Test
    fun overlayShowsTheFailureAndRetryCreatesTheSession() {
        System.setProperty("stub.service.down", "true")
        ActivityScenario.launch(MainActivity::class.java)
        // fetchSemanticsNodes is polled rather than asserted, so while the retry text is absent
        // the wait keeps going, for up to 30 seconds.
        app.waitUntil(30_000) { app.onAllNodesWithText("تلاش مجدد").fetchSemanticsNodes().isNotEmpty() }
        app.onNodeWithText("خطا در اتصال به سرور").assertIsDisplayed()

        System.clearProperty("stub.service.down")
        // Holding the native stand-in's writer keeps the answer back, so the spinner can be seen
        synchronized(ClientController) {
            app.onNodeWithText("تلاش مجدد").performClick()
            app.onNodeWithText("در حال اتصال به سرور").assertIsDisplayed()
        }
        // A session id of 0 means no session exists yet; the retry has succeeded once the id turns
        // non-zero.
        app.waitUntil(30_000) { UiState.session.value.id != 0 }
        app.onNodeWithText("تلاش مجدد").assertDoesNotExist()
        app.onNodeWithText(UiState.session.value.id.toString()).assertIsDisplayed()
    }
}
