package config

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    fun theServicesNewerConfigIsSavedAtStartAndConfigCatAppliesNothingOffline() {
        app.awaitMain()
        // The service's map has version 2, the bundled config version 1
        app.waitUntil(30_000) { multiSettings.getString("version", "") == "2" }
        assertEquals("کد معرف خود را برای دوستانتان بفرستید", Config.getReferralText())

        val refreshFailed = CountDownLatch(1)
        com.configcat.ConfigCatClient.get("YOUR_CONFIGCAT_SDK_KEY").hooks.addOnError { refreshFailed.countDown() }
        Config.loadConfigCat()
        assertTrue(refreshFailed.await(60, TimeUnit.SECONDS))
        app.waitForIdle()
        assertEquals("2", multiSettings.getString("version", ""))
        assertEquals("کد معرف خود را برای دوستانتان بفرستید", Config.getReferralText())
    }
}
