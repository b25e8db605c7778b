/*
 * Renders a fixed Persian text, kept as a stored composable lambda.
 */
package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object LoginUsernameLabel {
    val content: @Composable () -> Unit = {
        Text("نام کاربری")
    }
}
