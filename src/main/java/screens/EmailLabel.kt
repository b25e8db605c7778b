/*
 * Shows the fixed Persian label for the email field.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun EmailLabel() {
    // Plain Text, so the surrounding typography applies.
    Text("ایمیل")
}
