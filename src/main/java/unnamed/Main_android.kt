/*
 * A composable entry point that passes the platform bridge straight into App.
 */
package unnamed

import androidx.compose.runtime.Composable

@Composable
fun MainView(mmBridge: MmBridge) {
    App(mmBridge)
}
