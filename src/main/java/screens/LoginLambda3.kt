package screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object LoginLambda3 {
    /**
     * Username field label as a fixed Persian string; no state is read.
     */
    val content: @Composable () -> Unit = {
        Text("نام کاربری")
    }
}
