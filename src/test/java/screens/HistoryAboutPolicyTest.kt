/*
 * Checks three drawer screens. History with no purchases shows its empty line. About shows the app
 * name and version 138. The policy screen shows the exact policy text stored under "policy" in the
 * settings.
 */
package screens

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import config.multiSettings
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.tornetor.MainActivity
import org.tornetor.awaitMain

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class HistoryAboutPolicyTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun historyWithNothingBoughtShowsTheEmptyLine() {
        app.awaitMain()
        app.openFromDrawer("History")
        app.waitForText("هنوز اشتراکی خریداری نشده")
    }

    @Test
    fun aboutShowsNameAndVersionAndPolicyTheStoredTerms() {
        app.awaitMain()
        app.openFromDrawer("درباره")
        app.waitForText("نسخه 138")
        app.onNodeWithText("IO Vpn").assertExists()
        app.pressBack()

        // The stored policy must be non-empty; otherwise the wait for its text below would pass on
        // an empty string.
        val policy = multiSettings.getString("policy", "")
        assertTrue(policy.isNotEmpty())
        app.openFromDrawer("قوانین و مقررات")
        app.waitForText(policy)
    }
}
