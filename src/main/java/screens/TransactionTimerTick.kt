/*
 * Logs ticks; unless it is at or below zero, waits one second, then decrements the shared state by
 * one.
 */
package screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

private suspend fun transactionTimerTick(ticks: MutableState<Long>) {
    println("tick: ${ticks.value}")
    if (ticks.value <= 0) return
    delay(1.seconds)
    ticks.value = ticks.value - 1
}
