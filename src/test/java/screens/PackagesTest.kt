/*
 * Opens Packages, checks a package's name and price, and confirms a purchase, which is answered
 * with an error snack while the list stays on screen. It waits for the snack to clear, then opens
 * the affiliate screen. Back from there lands on Main with no packages title left, showing the
 * affiliate screen replaced Packages.
 */
package screens

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.tornetor.MainActivity
import org.tornetor.awaitMain
import unnamed.UiState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class PackagesTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun buyingAnswersUnpaidAndTheAffiliateButtonReplacesTheScreen() {
        app.awaitMain()
        app.onNodeWithText("تمدید").performClick()
        app.waitForText("یک ماهه 20 گیگابایت")
        app.onNodeWithText("قیمت: 120,000 تومان").assertExists()
        app.onNodeWithText("یک ماهه 20 گیگابایت").performClick()
        app.onNodeWithText("آیا از خرید این اشتراک اطمینان دارید؟", substring = true).assertExists()
        app.onNodeWithText("خرید").performClick()
        // The unpaid purchase is answered with an error snack, not a screen change.
        app.awaitSnack { UiState.snackError }
        // the screen stays, with its list
        app.waitForText("یک ماهه 20 گیگابایت")
        // the snack covers the bottom bar until it goes
        app.waitUntil(10_000) { UiState.snackError.isEmpty() }
        // waitForIdle after the snack clears lets the bottom bar become clickable again before it
        // is pressed.
        app.waitForIdle()

        app.onNodeWithText("اشتراک فروشی").performClick()
        app.waitForText("جستجو")
        app.pressBack()
        app.waitForText("تمدید")
        // Back from the affiliate screen skips Packages: no node titled "اشتراک ها" remains.
        app.onAllNodesWithText("اشتراک ها").assertCountEquals(0)
    }
}
