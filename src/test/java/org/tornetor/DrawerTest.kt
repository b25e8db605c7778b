/*
 * Walks MainActivity's drawer on a fixed 400x800 dp screen. The Telegram and Android entries open
 * ACTION_VIEW with the stored URLs, and the version label reads 138. Each listed entry reaches a
 * page showing the expected text. A Log entry that shares the log appears only while info.debug is
 * set.
 */
package org.tornetor

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import api.requests.models.Info
import config.multiSettings
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import unnamed.UiState

@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w400dp-h800dp")
class DrawerTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    /**
     * The menu is clicked only when the first entry can't be scrolled into view, so an open drawer
     * is not toggled shut.
     */
    private fun openDrawer() {
        if (!app.onNodeWithText("خرید اشتراک").performScrollTo().isDisplayed())
            app.onNodeWithContentDescription("menu").performClick()
    }

    /**
     * Opens the entry, checks that its page contains shows as a substring, then goes back so the
     * next call starts from Main.
     */
    private fun reach(entry: String, shows: String) {
        openDrawer()
        app.onNodeWithText(entry).performScrollTo().performClick()
        app.onNodeWithText(shows, substring = true).assertExists()
        // Back is dispatched on the UI thread, where the activity's dispatcher runs.
        app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Pops the next activity the test's activity asked to start, so each call sees a new one.
     */
    private fun nextStarted() = shadowOf(app.activity).nextStartedActivity

    @Test
    fun drawerOpensLinksReachesEveryPageAndSharesTheLogInDebug() {
        app.awaitMain()
        openDrawer()
        app.onNodeWithText("کانال تلگرام").assertIsDisplayed().performClick()
        nextStarted().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(multiSettings.getString("telegram", ""), it.dataString)
        }
        app.onNodeWithText("V 138").assertExists()
        // With both download links set, the Android button opens the Android one
        openDrawer()
        app.onNodeWithText("دانلود نسخه اندروید").performScrollTo().performClick()
        assertEquals(multiSettings.getString("androidUrl", ""), nextStarted().dataString)
        // No Log entry exists while info.debug is off.
        app.onNodeWithText("Log").assertDoesNotExist()
        mapOf(
            "خرید اشتراک" to "اشتراک ها", "افزایش موجودی کیف پول" to "شارژ کیف پول", "درباره" to "نسخه 138",
            "قوانین و مقررات" to multiSettings.getString("policy", ""), "Going to Log In" to "صفحه ورود",
            "History" to "تاریخچه خرید", "Referrals" to "Add referral", "Settings" to "تنظیمات",
        ).forEach { (entry, shows) -> reach(entry, shows) }

        // A debug session: the service is kept down so that coming back to Main doesn't reload the info
        System.setProperty("stub.service.down", "true")
        app.runOnIdle { UiState.info.value = Info().apply { debug = true } }
        reach("درباره", "نسخه 138")
        openDrawer()
        app.onNodeWithText("Log").performScrollTo().performClick()
        // Cleared right after the click, so later tests reach the service again.
        System.clearProperty("stub.service.down")
        val share = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val log = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("org.tornetor.android.fileprovider", log.authority)
    }
}
