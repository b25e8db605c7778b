/*
 * Checks that the Warp account is signed up for once and kept when MainActivity is recreated. It
 * also checks that the server with id nl1 carries that account's private key.
 */
package config

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import api.ApiHelper
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.tornetor.MainActivity
import org.tornetor.awaitMain

@RunWith(RobolectricTestRunner::class)
class WarpAndServerTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    /**
     * Returns the stored account JSON, or {} while none is stored.
     */
    private fun stored() = multiSettings.getString("warpAccount", "{}")

    @Test
    fun theWarpAccountIsCreatedOnceAtStartAndTheWarpServerUsesIt() {
        app.awaitMain()
        // Idling inside the condition lets main-thread work that stores the account run between
        // polls.
        app.waitUntil(10_000) { app.waitForIdle(); stored() != "{}" }
        val account = stored()

        // Main starts again; a ping's round trip lets an answer to a second sign-up arrive first
        app.activityRule.scenario.recreate()
        app.waitForIdle()
        val pinged = CompletableFuture<Long>()
        ApiHelper.ping(Server()) { pinged.complete(it) }
        pinged.get(10, TimeUnit.SECONDS)
        app.waitForIdle()
        assertEquals(account, stored())

        // The key in the stored JSON is the one the nl1 server's WarpConfig must hold.
        val key = ApiHelper.json.decodeFromString(WarpAccount.serializer(), account).PrivateKey
        assertEquals(key, Config.servers.first { it.id == "nl1" }.WarpConfig.warpAccount.PrivateKey)
    }
}
