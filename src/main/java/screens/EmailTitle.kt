/*
 * Shows the fixed Persian login/sign-up title for the email screen.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun EmailTitle() {
    // Plain Text, so the caller's text style applies.
    Text("ورود / ثبت نام", )
}
