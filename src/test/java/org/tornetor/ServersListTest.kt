/*
 * Checks the server list: each configured server is listed, only servers within the session's tier
 * are pinged, and only those can be picked. The stub.service.down property is set around a refresh
 * to show that every latency is cleared when pings fail. Going back, the Main screen shows the
 * picked server. Choosing the fastest-server entry restores the fastest-server label.
 */
package org.tornetor

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import config.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RoboConfig
import unnamed.UiState

@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w400dp-h800dp")
class ServersListTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    /**
     * Back is sent through the activity's dispatcher on the UI thread, the same path a system back
     * press takes.
     */
    private fun back() = app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
    /**
     * Counts nodes whose whole text is " ms ", one per server currently showing a latency.
     */
    private fun latencies() = app.onAllNodesWithText(" ms ").fetchSemanticsNodes().size

    @Test
    fun serversAreListedPingedAndPickedWithinTheTier() {
        app.awaitMain()
        app.onNodeWithText("سریع‌ترین سرور").performClick()
        // assertExists rather than assertIsDisplayed, because the list may run past the bottom of
        // the screen.
        Config.servers.forEach { app.onNodeWithText(it.name).assertExists() }
        // Only the servers within the session's tier are pinged
        val inTier = Config.servers.filter { it.tier <= UiState.info.value.tier }
        app.waitUntil(10_000) { latencies() == inTier.size }

        // The first in-tier server that is not hidden is the one to pick.
        val picked = inTier.first { !it.hidden }
        app.onNodeWithText(picked.name).performClick()
        // Clicking a server above the session's tier must leave the earlier pick in place, as the
        // two assertions below check.
        app.onNodeWithText(Config.servers.first { it.tier > UiState.info.value.tier }.name).performClick()
        assertFalse(UiState.fastestServerSelected.value)
        assertEquals(picked.id, UiState.selectedServer.value.id)

        // Refresh pings again: with the service down no latency is left
        System.setProperty("stub.service.down", "true")
        val buttons = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasClickAction()
        // The refresh control is taken to be the clickable button lowest on screen, meaning the
        // one with the greatest top bound. Its index is reused against the same matcher to click
        // it.
        val refresh = app.onAllNodes(buttons).fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index
        app.onAllNodes(buttons)[refresh].performClick()
        app.waitUntil(10_000) { latencies() == 0 }
        System.clearProperty("stub.service.down")

        back()
        // The Main screen's label contains the picked server's name, so it is matched as a
        // substring. Clicking it reopens the list. The list's fastest entry is spelled differently
        // from the Main label checked afterwards.
        app.onNodeWithText(picked.name, substring = true).assertIsDisplayed().performClick()
        app.onNodeWithText("سریع ترین سرور").performClick()
        back()
        app.onNodeWithText("سریع‌ترین سرور").assertIsDisplayed()
    }
}
