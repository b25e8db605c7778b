/*
 * Opens the sign-in screen from the drawer and checks that switching to the phone login replaces
 * it in the back stack. It then requests a code by email for an address. It expects a wrong code
 * to be refused, and the code found in the log to sign the session in with that email.
 */
package screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.tornetor.MainActivity
import org.tornetor.awaitMain
import unnamed.UiState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class EmailTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun signsInWithTheMailedCodeAndSwitchesToLogin() {
        app.awaitMain()
        app.openFromDrawer("Going to Log In")
        app.waitForText("ارسال کد ورود")
        // Login replaces this screen: back goes to Main
        app.onNodeWithText("ورود با شماره", substring = true).performClick()
        app.waitForText("گذرواژه")
        app.pressBack()
        app.waitForText("تمدید")

        app.openFromDrawer("Going to Log In")
        app.waitForText("ارسال کد ورود")
        app.onNode(hasSetTextAction()).performTextInput("ali@example.org")
        app.onNodeWithText("ارسال کد ورود").performClick()
        app.waitForText("کد ورود")
        // "1" is a wrong code; it must raise an error snack and leave the session's email null.
        app.onNode(hasSetTextAction()).performTextInput("1")
        app.onNodeWithText("ورود").performClick()
        app.awaitSnack { UiState.snackError }
        assertEquals(null, UiState.session.value.email)

        // the stand-in's mail is its log
        val code = ShadowLog.getLogsForTag("stubservice").last().msg.takeLast(6)
        app.onNode(hasSetTextAction()).performTextReplacement(code)
        app.onNodeWithText("ورود").performClick()
        // The email is set on the session once the right code is accepted; the wait allows up to
        // 20 seconds.
        app.waitUntil(20_000) { UiState.session.value.email == "ali@example.org" }
        app.waitForText("تمدید")
    }
}
