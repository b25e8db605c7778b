/*
 * Checks that starting the app moves an old plain store into the encrypted settings and that the
 * bundled server list is loaded. The first test launches the app on a seeded old store. It expects
 * the old session and info to be shown, the "initiated" marker to be cleared, and the five bundled
 * servers to be loaded. The second test calls initSettings directly, several times. It shows that
 * the move happens only once, and that the stored "version" decides whether the bundled list
 * replaces the stored one.
 */
package org.tornetor

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import config.Config
import config.getRawSettings
import config.initSettings
import config.multiSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner

// The direct test runs first: the app's start leaves requests in flight that write settings
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class SettingsInitTest {
    @get:Rule
    val app = createEmptyComposeRule()

    /**
     * The old store's session JSON. Its id, 4242, must appear on screen after the move.
     */
    private val session = """{"id":4242,"user_id":0,"token":"old-token","name":"","username":null,"email":null}"""
    /**
     * Writes the "initiated" marker, the session and the warp account into the raw old store, the
     * input the move reads.
     */
    private fun seedOldStore() = getRawSettings().run {
        putString("initiated", "true")
        putString("session", session)
        putString("warpAccount", """{"PublicKey":"old-key"}""")
    }
    /**
     * The bundled server ids, in the order Config.servers must hold them.
     */
    private val bundled = listOf("de1", "nl1", "fi1", "us1", "fr1")

    @Test
    fun startMovesTheOldStoreAndLoadsTheBundledServers() {
        seedOldStore()
        getRawSettings().putString("info", """{"Wallet":12345}""")
        ActivityScenario.launch(MainActivity::class.java)
        app.waitForIdle()
        // The old session is kept (no new one is created) and its info shows
        app.onNodeWithText("4242").assertIsDisplayed()
        app.onNodeWithText("12,345").assertIsDisplayed()
        // After the move the old store's "initiated" marker reads as empty.
        assertEquals("", getRawSettings().getString("initiated", ""))
        assertEquals(bundled, Config.servers.map { it.id })
    }

    @Test
    fun initSettingsMovesOnceAndLoadsOnlyANewerBundle() {
        seedOldStore()
        // initSettings suspends, so runBlocking runs it to completion before the assertion.
        runBlocking { initSettings() }
        assertEquals(session, multiSettings.getString("session", ""))
        // Once moved, a later start leaves the encrypted store alone
        multiSettings.putString("session", "{\"id\":1}")
        runBlocking { initSettings() }
        assertEquals("{\"id\":1}", multiSettings.getString("session", ""))

        // A stored version of 1 keeps the stored empty list. A stored version of 0 then lets the
        // bundled list replace it.
        multiSettings.putString("servers-list", "[]")
        multiSettings.putString("version", "1")
        runBlocking { initSettings() }
        assertEquals(emptyList<String>(), Config.servers.map { it.id })
        multiSettings.putString("version", "0")
        runBlocking { initSettings() }
        assertEquals(bundled, Config.servers.map { it.id })
    }
}
