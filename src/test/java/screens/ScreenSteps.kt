package screens

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.tornetor.MainActivity

// The steps a user takes, shared by the screen tests.

internal fun AndroidComposeTestRule<*, MainActivity>.waitForText(text: String, substring: Boolean = false) =
    waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

internal fun AndroidComposeTestRule<*, MainActivity>.openFromDrawer(item: String) {
    onNodeWithContentDescription("menu").performClick()
    onNodeWithText(item).performScrollTo().performClick()
}

internal fun AndroidComposeTestRule<*, MainActivity>.pressBack() =
    runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }

/** Waits until the snack read by [message] is set and checks it is on screen; returns its text. */
internal fun AndroidComposeTestRule<*, MainActivity>.awaitSnack(message: () -> String): String {
    waitUntil(20_000) { message().isNotEmpty() }
    val text = message()
    onNodeWithText(text).assertExists()
    return text
}
