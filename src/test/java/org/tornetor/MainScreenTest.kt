/*
 * Drives the Main screen under Robolectric at a fixed 400×800 dp size and checks what it renders
 * from UiState and the stored settings. The first test launches the app and checks the state the
 * start leaves behind. It then writes new info, a server choice and traffic figures into UiState,
 * and expects the formatted values while the expired line goes away. The second test launches
 * three times with different SoftUpdateVersion and HardUpdateVersion settings. The first two
 * launches are closed before the next, so each update dialog reflects only the settings written
 * just before it.
 */
package org.tornetor

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import api.requests.models.Info
import config.Config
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
class MainScreenTest {
    @get:Rule
    val app = createEmptyComposeRule()

    @Test
    fun mainShowsSessionWalletServerStatusAndFigures() {
        app.launchMain()
        // As the service left it: nothing bought but free use, fastest server, disconnected
        app.onNodeWithText(UiState.session.value.id.toString()).assertIsDisplayed()
        app.onNodeWithText("اشتراک شما به پایان رسیده است. اما", substring = true).assertIsDisplayed()
        app.onNodeWithText("سریع‌ترین سرور").assertIsDisplayed()
        app.onNodeWithText("وضعیت").assertIsDisplayed()
        app.onAllNodesWithText("اتصال").assertCountEquals(2) // the round button and the status card

        // The writes run inside runOnIdle so they happen on the UI thread once composition has
        // settled; the following assertions then see the recomposed screen.
        app.runOnIdle {
            UiState.info.value = Info().apply {
                wallet = 1234567; remainingTraffic = 1536; RemainingSeconds = 7200; warning = "هشدار سرور"
            }
            UiState.fastestServerSelected.value = false
            UiState.selectedServer.value = Config.servers.first { it.id == "fi1" }
            // Two of the expected values below trace straight to these inputs: wallet 1234567 is
            // shown with grouping as "1,234,567", and RemainingSeconds 7200 as 2.0 hours.
            UiState.statistic(512, 2048, 1024, 1024)
        }
        listOf(
            "1,234,567", "هشدار سرور", "فنلاند (سازگار با فیلترشکن ها)",
            "2.00 kB", "1.50 kB", "3.50 kB", "2.0 ساعت", "2.0 KB/s", "512.0 B/s",
        ).forEach { app.onNodeWithText(it).assertIsDisplayed() }
        // With remaining time and traffic now set, the expired-subscription line must be gone. The
        // shorter prefix is matched as a substring, so it catches the line whatever follows it.
        app.onNodeWithText("اشتراک شما به پایان رسیده است.", substring = true).assertDoesNotExist()
    }

    @Test
    fun updateDialogFollowsTheSoftAndHardVersions() {
        val bundled = app.launchMain()
        app.onNodeWithText("نسخه جدید منتشر شده").assertDoesNotExist()
        bundled.close()

        // 138 is the version the About screen shows for the app. With the hard version at it, the
        // dialog appears and offers no close button.
        multiSettings.putString("SoftUpdateVersion", "138")
        multiSettings.putString("HardUpdateVersion", "138")
        val forced = app.launchMain()
        app.onNodeWithText("نسخه جدید منتشر شده").assertIsDisplayed()
        app.onNodeWithText("بستن").assertDoesNotExist()
        forced.close()

        // Once the hard version drops below the app's 138 while the soft version stays at 138, the
        // dialog still appears but can be dismissed.
        multiSettings.putString("HardUpdateVersion", "137")
        val activity = app.launchMain().mainActivity()
        app.onNodeWithText("نسخه جدید منتشر شده").assertIsDisplayed()
        app.onNode(hasText("دانلود") and hasClickAction()).performClick()
        // The download button must start an activity whose data URI is exactly the stored
        // UpdateUrl.
        assertEquals(multiSettings.getString("UpdateUrl", ""), shadowOf(activity).nextStartedActivity.dataString)
        app.onNodeWithText("بستن").performClick()
        app.onNodeWithText("نسخه جدید منتشر شده").assertDoesNotExist()
    }
}
