package org.tornetor

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import config.multiSettings

/**
 * Launches MainActivity once the stored info is forgotten, and waits until this start has loaded
 * its own: a test's later change of UiState.info is then not overwritten by that load.
 */
fun ComposeTestRule.launchMain(): ActivityScenario<MainActivity> {
    multiSettings.putString("info", "")
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    waitUntil(60_000) { multiSettings.getString("info", "") != "" }
    waitForIdle()
    return scenario
}

fun ActivityScenario<MainActivity>.mainActivity(): MainActivity {
    lateinit var a: MainActivity
    onActivity { a = it }
    return a
}
