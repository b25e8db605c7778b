/*
 * Walks from Main through Packages into the affiliate screen and searches for the current
 * session's own id. It then expects a title carrying that id and tries to buy a package for that
 * user. The buy is expected to be answered with an error snack.
 */
package screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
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
class AffiliatePackagesTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun theFoundUserIsTitledAndBuyingForThemAnswersUnpaid() {
        app.awaitMain()
        val id = UiState.session.value.id.toString()
        app.onNodeWithText("تمدید").performClick()
        app.waitForText("اشتراک فروشی")
        app.onNodeWithText("اشتراک فروشی").performClick()
        app.waitForText("جستجو")
        // The only text field on the screen receives the session's own id as the user to search
        // for.
        app.onNode(hasSetTextAction()).performTextInput(id)
        // The search button is the node with that text which is not the text field, because the
        // field also carries the same text.
        app.onNode(hasText("جستجو") and !hasSetTextAction()).performClick()
        // the title as AffiliatePackagesContentUserLabel writes it
        app.waitForText("\u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0628\u0631\u0627\u06cc $id")
        app.waitForText("یک ماهه 20 گیگابایت")
        app.onNodeWithText("یک ماهه 20 گیگابایت").performClick()
        app.onNodeWithText("خرید").performClick()
        // Buying for the found user is answered as unpaid, which shows an error snack.
        app.awaitSnack { UiState.snackError }
    }
}
