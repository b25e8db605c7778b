package unnamed

import androidx.compose.runtime.Composable

@Composable
actual fun MainView(mmBridge: MmBridge) {
    App(mmBridge)
}
