/*
 * Shows the fixed Persian label for the emailed code field.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun EmailCodeLabel() {
    // Plain Text with no modifier or style override.
    Text("کد ارسال شده به ایمیل")
}
