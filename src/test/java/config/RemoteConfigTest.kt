/*
 * Starts the real MainActivity and checks that the remote settings with the highest version win.
 * It then checks that a later ConfigCat load leaves stored settings alone when the stored version
 * is newer.
 */
package config

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.tornetor.MainActivity
import org.tornetor.awaitMain

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun configCatsNewerSettingsWinAtStartAndAnOlderConfigCatAppliesNothing() {
        // The start must have stored its settings before the version can be polled.
        app.awaitMain()
        // The bundled config has version 1, the service's 2 and ConfigCat's (stubs/configcat) 3
        app.waitUntil(30_000) { multiSettings.getString("version", "") == "3" }
        assertEquals("https://example.org/help", multiSettings.getString("support", ""))
        assertEquals("دوستانتان را دعوت کنید و هدیه بگیرید", Config.getReferralText())

        // Version 4 is above ConfigCat's 3, so the load below must change neither key.
        multiSettings.putString("version", "4")
        multiSettings.putString("support", "stored")
        Config.loadConfigCat()
        // Its local settings answer at once: what it would write stands by then
        Thread.sleep(2_000)
        assertEquals("4", multiSettings.getString("version", ""))
        assertEquals("stored", multiSettings.getString("support", ""))
    }
}
