/*
 * Checks Config's and Server's settings rules under Robolectric so that multiSettings has storage,
 * with no activity started. It covers the version gate in saveRemoteConfig, storing a Session
 * changed in place, and the values a decoded or constructed Server takes from stored settings.
 */
package config

import api.ApiHelper
import api.requests.models.Session
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    @Test
    fun saveRemoteConfigIgnoresAMapOfTheStoredVersion() {
        multiSettings.putString("version", "3")
        multiSettings.putString("support", "stored")
        // The map has the same version as the store, so all of it is ignored, its new support
        // value included.
        Config.saveRemoteConfig(hashMapOf("version" to "3", "support" to "remote"))
        assertEquals("stored", multiSettings.getString("support", ""))
    }

    @Test
    fun aSessionChangedInPlaceIsStored() {
        Config.session = Session(7).apply { token = "old" }
        val session = Config.session
        session.token = "new"
        Config.session = session
        assertEquals("new", Config.session.token)
    }

    @Test
    fun aServerTakesTheStoredTorListsOrWarpAccountSignaturesAndClientVersion() {
        multiSettings.putString("bridges", """["bridge-1"]""")
        multiSettings.putString("exits", """["exit-1"]""")
        multiSettings.putString("signatures", """["sig-1"]""")
        multiSettings.putString("warpAccount", """{"PrivateKey":"stored"}""")
        val tor = ApiHelper.json.decodeFromString(Server.serializer(), """{"UseTor":true,"UseWarp":true,"ClientVersion":5}""")
        assertEquals(listOf(listOf("bridge-1"), listOf(), listOf("exit-1")), tor.TorServerConfig.run { listOf(bridges, middles, exits) })
        // A Server decoded from JSON keeps an empty Warp key, while a constructed one takes the
        // stored account.
        assertEquals("", tor.WarpConfig.warpAccount.PrivateKey)
        assertEquals(listOf("sig-1"), tor.IoServerConfig.signatures)
        // The decoded server reports 138, not the JSON's 5.
        assertEquals(138, tor.ClientVersion)
        assertEquals("stored", Server(UseWarp = true).WarpConfig.warpAccount.PrivateKey)
        // With preferLocalAccount off, the WarpConfig passed in keeps its own key over the stored
        // one.
        val own = WarpConfig().apply { preferLocalAccount = false; warpAccount.PrivateKey = "own" }
        assertEquals("own", Server(UseWarp = true, WarpConfig = own).WarpConfig.warpAccount.PrivateKey)
        multiSettings.putString("warpAccount", "{}")
        assertEquals("", Server(UseWarp = true).WarpConfig.warpAccount.PrivateKey)
    }
}
