/*
 * Creates the account "sara" through ApiHelper.signup using the current session token, since there
 * is no sign-up screen. It then signs in through the drawer's login screen. A wrong password must
 * leave user_id at 0 and raise an error snack. The right one must show the success snack, set the
 * username and a positive user_id, and return to Main.
 */
package screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import api.ApiHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class LoginTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun signsInWithUsernameAndPasswordAfterAWrongOne() {
        app.awaitMain()
        // The app has no sign-up screen: the account is made through the service
        var signedUp = false
        // The success callback flips a local flag that waitUntil polls, for up to 20 seconds.
        ApiHelper.signup("sara", "secret", UiState.session.value.token, { signedUp = true }, {})
        app.waitUntil(20_000) { signedUp }

        app.openFromDrawer("Going to Log In")
        app.waitForText("ورود با شماره", substring = true)
        app.onNodeWithText("ورود با شماره", substring = true).performClick()
        app.waitForText("گذرواژه")
        // The username field is told apart from the password field by its label text, which
        // contains "کاربری".
        app.onNode(hasSetTextAction() and hasText("کاربری", substring = true)).performTextInput("sara")
        val password = app.onNode(hasSetTextAction() and hasText("گذرواژه"))
        password.performTextInput("wrong")
        app.onNodeWithText("ادامه").performClick()
        app.awaitSnack { UiState.snackError }
        // A refused sign-in leaves the session anonymous, with user_id still 0.
        assertEquals(0, UiState.session.value.user_id)

        password.performTextReplacement("secret")
        app.onNodeWithText("ادامه").performClick()
        // awaitSnack returns the snack's text once it is set and on screen, so the success message
        // itself is checked.
        assertEquals("ورود موفق", app.awaitSnack { UiState.snack })
        assertEquals("sara", UiState.session.value.username)
        assertTrue(UiState.session.value.user_id > 0)
        app.waitForText("تمدید")
    }
}
