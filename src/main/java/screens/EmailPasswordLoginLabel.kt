/*
 * Shows, in bold, the Persian label for logging in with a username and password.
 */
package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The RowScope receiver restricts calls to a Row's content lambda.
 */
@Composable
fun RowScope.EmailPasswordLoginLabel() {
    Text(text = "ورود با نام کاربری و پسورد", fontWeight = FontWeight.Bold)
}
