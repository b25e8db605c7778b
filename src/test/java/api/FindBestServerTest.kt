package api

import config.Server
import config.multiSettings
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.tornetor.MyApplication
import unnamed.UiState

@RunWith(RobolectricTestRunner::class)
class FindBestServerTest {
    private fun best(tier: Int, forceNew: Boolean = false): String? {
        val found = CompletableFuture<Server?>()
        ApiHelper.findBestServer(forceNew, tier) { found.complete(it) }
        return found.get(20, TimeUnit.SECONDS)?.id
    }

    @Test
    fun onlyVisibleServersOfTheTierAreChosenAndTheCacheIsReusedUnlessForced() {
        // What the app's start does before its first request
        UiState.mmBridge = MyApplication.context
        multiSettings.putString("servers-list", """["h1","h2","v1"]""")
        multiSettings.putString("server-h1", """{"Id":"h1","Tier":0,"Hidden":true}""")
        multiSettings.putString("server-h2", """{"Id":"h2","Tier":0,"Hidden":true}""")
        multiSettings.putString("server-v1", """{"Id":"v1","Tier":1}""")

        // Tier 0 holds only hidden servers: all answer, none is chosen
        assertNull(best(tier = 0))
        // The hidden servers' answers come first and do not end the round
        assertEquals("v1", best(tier = 1))
        // The cached tier-1 server is not reused for tier 0
        assertNull(best(tier = 0))
        System.setProperty("stub.service.down", "true")
        try {
            assertEquals("v1", best(tier = 1))
            assertNull(best(tier = 1, forceNew = true))
        } finally {
            System.clearProperty("stub.service.down")
        }
    }
}
