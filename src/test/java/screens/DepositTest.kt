/*
 * Checks the deposit screen and its amount formatting. The first test checks how typed text is
 * filtered into the raw amount. It opens each gateway and returns, then opens the history entry
 * the amount created. The second test calls AmountVisualTransformation directly to check the
 * separators and the cursor mapping.
 */
package screens

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.tornetor.MainActivity
import org.tornetor.awaitMain

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class DepositTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    /**
     * Replaces the field's text and returns the field's raw EditableText, not the formatted text
     * shown.
     */
    private fun typeAmount(text: String): String {
        val field = app.onNode(hasSetTextAction())
        field.performTextReplacement(text)
        return field.fetchSemanticsNode().config[SemanticsProperties.EditableText].text
    }

    @Test
    fun gatewaysAndHistoryOpenTheTransaction() {
        app.awaitMain()
        app.onNodeWithText("شارژ").performClick()
        app.waitForText("کارت های عضو شتاب")
        // Observed filtering: "12a" and "1000" both leave 100, an empty field gives "0", and "250"
        // is kept as typed.
        assertEquals("100", typeAmount("12a"))
        assertEquals("100", typeAmount("1000"))
        assertEquals("0", typeAmount(""))
        assertEquals("250", typeAmount("250"))

        // Opening a gateway leads to a screen offering a cancel action; back returns to the
        // deposit screen.
        app.onNodeWithText("کارت های عضو شتاب").performClick()
        app.waitForText("لغو")
        app.pressBack()
        // the amount went in thousands of toman
        app.waitForText("250,000 تومان")
        app.onNodeWithText("تتر").performClick()
        app.waitForText("لغو")
        app.onNodeWithText("تتر").assertExists()
        app.pressBack()

        app.waitForText("250,000 تومان")
        // The history entry for the 250,000 toman deposit opens the transaction, which names the
        // bank gateway.
        app.onNodeWithText("250,000 تومان").performClick()
        app.waitForText("لغو")
        app.onNodeWithText("درگاه بانکی").assertExists()
    }

    @Test
    fun amountShowsWithSeparatorsAndTheCursorAtTheEnd() {
        // For "1234567" the shown text is "1,234,567", 9 characters long. Every original offset
        // maps to 9, the end, so the cursor always sits after the last digit. Transformed offset 2
        // maps back to 7.
        val shown = Deposit.AmountVisualTransformation().filter(AnnotatedString("1234567"))
        assertEquals("1,234,567", shown.text.text)
        assertEquals(9, shown.offsetMapping.originalToTransformed(0))
        assertEquals(9, shown.offsetMapping.originalToTransformed(7))
        assertEquals(7, shown.offsetMapping.transformedToOriginal(2))
        // Empty input shows "0"; cursor offset 0 maps to 1, after the zero, and 1 maps back to 0.
        val empty = Deposit.AmountVisualTransformation().filter(AnnotatedString(""))
        assertEquals("0", empty.text.text)
        assertEquals(1, empty.offsetMapping.originalToTransformed(0))
        assertEquals(0, empty.offsetMapping.transformedToOriginal(1))
    }
}
