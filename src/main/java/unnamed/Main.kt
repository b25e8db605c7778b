/*
 * Formats UiState's live figures as text each time they are read. Rates go through bytesToSpeed,
 * byte counts through BytesToString and the time left through SecondsToString.
 */
package unnamed

import utils.BytesHelper
import utils.BytesToString
import utils.SecondsToString

/**
 * The Main screen's figures, derived from UiState on every read so the screen follows them.
 */
object Main {
    val downRate: String get() = BytesHelper.bytesToSpeed(UiState.downSpeed.toDouble())
    val upRate: String get() = BytesHelper.bytesToSpeed(UiState.upSpeed.toDouble())
    val usedTraffic: String get() = BytesToString(UiState.totalUp + UiState.totalDown)
    val remainingTraffic: String get() = BytesToString(UiState.info.value.remainingTraffic)
    /**
     * The total is used plus remaining: 300 bytes up, 700 down and 9000 left give 10000 bytes
     * before formatting.
     */
    val totalTraffic: String
        get() = BytesToString(UiState.totalUp + UiState.totalDown + UiState.info.value.remainingTraffic)
    val duration: String get() = SecondsToString(UiState.info.value.RemainingSeconds)
    val connectionState: ConnectionState get() = UiState.connectionState
}
