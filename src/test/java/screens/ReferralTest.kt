/*
 * Creates a second session through ApiHelper.newSession to act as another user. It opens the
 * referral screen from the drawer. An unknown id such as 999999 must be refused with an error
 * snack while the screen stays. The other session's id must be accepted with a normal snack, after
 * which Main is shown.
 */
package screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import api.ApiHelper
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
class ReferralTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun anExistingSessionBecomesTheReferrerAndAnUnknownIdIsRefused() {
        app.awaitMain()
        // another user's session, made on another device
        var other = 0
        // The callback stores the new session's id; 0 means it has not arrived yet.
        ApiHelper.newSession("another-device", "android", { other = it.id }, {})
        app.waitUntil(20_000) { other != 0 }

        app.openFromDrawer("Referrals")
        app.waitForText("Add referral")
        app.onNode(hasSetTextAction()).performTextInput("999999")
        app.onNodeWithText("Add referral").performClick()
        app.awaitSnack { UiState.snackError }
        // After a refusal the referral screen stays open, so the field can be corrected.
        app.onNodeWithText("Add referral").assertExists()

        app.onNode(hasSetTextAction()).performTextReplacement(other.toString())
        app.onNodeWithText("Add referral").performClick()
        // Acceptance sets the plain snack rather than the error snack and leaves the referral
        // screen.
        app.awaitSnack { UiState.snack }
        app.waitForText("تمدید")
    }
}
