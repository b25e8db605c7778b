/*
 * Drives the app's Transaction screen through Robolectric and the Compose test rule. Three tests
 * reach a freshly created exchange through openNewExchange and read its values with field, while
 * countdownStopsAtZero puts a bare timer on the activity instead. The countdown checks read the
 * remaining time with timerSeconds and move only the rule's main clock, so the elapsed time they
 * compare is exact.
 */
package screens

import android.content.ClipboardManager
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import api.requests.models.CancelExchange
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.tornetor.MainActivity
import org.tornetor.awaitMain
import unnamed.UiState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class TransactionTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    /** Main → Deposit → the bank gateway: the new exchange's Transaction screen. */
    private fun openNewExchange() {
        app.awaitMain()
        app.onNodeWithText("شارژ").performClick()
        app.waitForText("کارت های عضو شتاب")
        app.onNodeWithText("کارت های عضو شتاب").performClick()
        // The cancel label that cancelledExchangeShowsFailed clicks appears only once the new
        // exchange's screen has loaded, so callers can read fields right after this.
        app.waitForText("لغو")
    }

    /**
     * Returns the editable text of the one node whose text is label. The test fails if no node or
     * several nodes match, or if the match holds no editable text.
     */
    private fun field(label: String) =
        app.onNode(hasText(label)).fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    /**
     * Takes the first text of the one node showing a clock of two digits, a colon and two digits,
     * and turns it into seconds: 02:05 gives 2 * 60 + 5 = 125.
     */
    private fun timerSeconds(): Int {
        val clock = Regex("(\\d\\d):(\\d\\d)")
        val text = app.onNode(SemanticsMatcher("timer") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { clock.matches(it.text) } == true
        }).fetchSemanticsNode().config[SemanticsProperties.Text][0].text
        val (m, s) = clock.matchEntire(text)!!.destructured
        return m.toInt() * 60 + s.toInt()
    }

    @Test
    fun detailsCopyLinksAndCountdown() {
        openNewExchange()
        val target = field("آدرس واریز")
        app.onNodeWithText("100000 تومان به $target واریز کنید").assertExists()
        assertEquals("100000 IRT", field("مبلغ"))

        app.onNode(hasClickAction() and hasParent(hasText("آدرس واریز"))).performClick()
        val clipboard = app.activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals(target, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("کپی شد", app.awaitSnack { UiState.snack })

        app.onNodeWithText("پرداخت").performScrollTo().performClick()
        // Robolectric records the intent instead of opening it. nextStartedActivity is null if the
        // click started nothing, and the next line then fails.
        val opened = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/pay?ref=$target", opened.dataString)

        app.onNodeWithText("در انتظار پرداخت").assertExists()
        // the snack goes first, so that its fade-out adds no frames to the count
        app.waitUntil(10_000) { UiState.snack.isEmpty() }
        val before = timerSeconds()
        // Only the main clock moves, by 3000 ms, and waitForIdle lets the screen redraw, so the
        // clock must show exactly three seconds less.
        app.mainClock.advanceTimeBy(3_000)
        app.waitForIdle()
        assertEquals(before - 3, timerSeconds())
    }

    @Test
    fun countdownStopsAtZero() {
        app.runOnUiThread { app.activity.setContent { Transaction(0).Timer(2) } }
        // Five seconds is well past the start value 2, so the clock must rest at 00:00 rather than
        // go below zero.
        app.mainClock.advanceTimeBy(5_000)
        assertEquals(0, timerSeconds())
    }

    @Test
    fun cancelledExchangeShowsFailed() {
        openNewExchange()
        app.onNodeWithText("لغو").performClick()
        app.onNodeWithText("آیا از لغو این تراکنش اطمینان دارید؟").assertExists()
        app.onNodeWithText("بله").performClick()
        // back on Deposit, whose history now tells the failure
        app.waitForText("پرداخت ناموفق")
        app.onNodeWithText("پرداخت ناموفق").performClick()
        app.waitForText("آدرس واریز")
        app.onNodeWithText("پرداخت ناموفق").assertExists()
        // A failed exchange offers no cancel label.
        app.onAllNodesWithText("لغو").assertCountEquals(0)
    }

    @Test
    fun refreshShowsTheServicesNewState() {
        openNewExchange()
        var cancelled = false
        // the service closes the exchange behind the screen's back
        CancelExchange(UiState.session.value.token, field("شماره تراکنش").toInt(), { cancelled = true }, {})
        // Waits up to 20 s of real time for the success callback. The failure callback does
        // nothing, so a failed request ends in this timeout.
        app.waitUntil(20_000) { cancelled }
        app.onAllNodesWithText("پرداخت ناموفق").assertCountEquals(0)
        // Moving the main clock 30 s must bring a refresh that shows the cancel.
        app.mainClock.advanceTimeBy(30_000)
        app.waitForText("پرداخت ناموفق")
    }
}
