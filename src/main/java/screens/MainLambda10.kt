package screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.requests.models.Session
import unnamed.UiState

internal object MainLambda10 {
    /**
     * Requires UiState.session to hold a Session; a null or other value makes the cast throw
     * during composition.
     */
    val content: @Composable () -> Unit = {
        Text(
            (UiState.session.value as Session).id.toString(),
            Modifier.padding(2.dp),
            letterSpacing = 2.sp,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
