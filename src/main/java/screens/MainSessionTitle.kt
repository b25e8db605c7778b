/*
 * Provides one shared composable lambda that shows the current session id as a title, with letter
 * spacing and bodyLarge style.
 */
package screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import unnamed.UiState

/**
 * The lambda is built once with the object but reads UiState.session on each composition, not at
 * creation.
 */
internal object MainSessionTitle {
    /**
     * Shows the session's id as the title.
     */
    val content: @Composable () -> Unit = {
        Text(
            UiState.session.value.id.toString(),
            Modifier.padding(2.dp),
            letterSpacing = 2.sp,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
