/*
 * Checks the settings screen. Choosing dark sets UiState.theme and recolours the title from the
 * light to the dark onSurface. The dark theme is saved as its ordinal under "theme". The two
 * switches flip blockAds and blockIrAds, and a signed-out user sees no sign-out row. The second
 * test signs in through ApiHelper.signup, signs out from settings, and expects a fresh anonymous
 * session with a different id after going back.
 */
package screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import api.ApiHelper
import api.requests.models.Session
import config.multiSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.tornetor.MainActivity
import org.tornetor.awaitMain
import screens.theme.md_theme_dark_onSurface
import screens.theme.md_theme_light_onSurface
import unnamed.UiState
import config.Config as Settings

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class SettingsScreenTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    /** The colour the title is drawn in: the theme's onSurface. */
    private fun titleColor(): Color {
        // GetTextLayoutResult fills the list with the title's layout; the colour is read from the
        // style used to lay the text out.
        val layout = mutableListOf<TextLayoutResult>()
        app.onNodeWithText("تنظیمات").performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
        return layout[0].layoutInput.style.color
    }

    @Test
    fun darkThemeAndAdSwitchesAreKeptInSettings() {
        app.awaitMain()
        app.openFromDrawer("Settings")
        app.waitForText("تاریک")
        // Before any choice the title uses the light theme's onSurface colour.
        assertEquals(md_theme_light_onSurface, titleColor())
        app.onNodeWithText("تاریک").performClick()
        app.waitForIdle()
        assertEquals(Settings.Theme.Dark, UiState.theme.value)
        assertEquals(md_theme_dark_onSurface, titleColor())
        // The theme is saved as its enum ordinal under "theme"; the save is awaited for up to 5
        // seconds.
        app.waitUntil(5_000) { multiSettings.getInt("theme", 0) == Settings.Theme.Dark.ordinal }

        val switches = app.onAllNodes(isToggleable())
        // The first switch clears blockAds and the second sets blockIrAds; the wait expects
        // exactly that pair of values.
        switches[0].performClick()
        switches[1].performClick()
        app.waitUntil(5_000) { !Settings.blockAds && Settings.blockIrAds }
        // signed out: no sign-out row
        app.onAllNodesWithText("خروج حساب").assertCountEquals(0)
    }

    @Test
    fun signOutStartsAFreshSession() {
        app.awaitMain()
        var account: Session? = null
        ApiHelper.signup("nima", "secret", UiState.session.value.token, { account = it }, {})
        app.waitUntil(20_000) { account != null }
        // signed in, as Login does with the answer
        app.runOnUiThread { UiState.session.value = account!! }

        app.openFromDrawer("Settings")
        app.waitForText("خروج حساب")
        app.onNodeWithText("خروج").performClick()
        app.onNodeWithText("آیا از پروفایل خود خارج میشوید ؟").assertExists()
        app.onNodeWithText("بله").performClick()
        // Confirming sign-out sets the session id to 0 first.
        app.waitUntil(5_000) { UiState.session.value.id == 0 }
        app.pressBack()
        // After back, a new session is created. It must differ from the signed-up account's
        // session and be anonymous, with user_id 0.
        app.waitUntil(20_000) { UiState.session.value.id != 0 }
        assertNotEquals(account!!.id, UiState.session.value.id)
        assertEquals(0, UiState.session.value.user_id)
    }
}
