/*
 * Drives DebugActivity's two buttons. One must start MainActivity; the other shares logs/log.txt
 * through a chooser whose wrapped intent carries a URI from the app's file provider.
 */
package org.tornetor

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    @get:Rule
    val app = createAndroidComposeRule<DebugActivity>()

    @Test
    fun debugActivityOpensMainAndSharesTheLog() {
        app.onNodeWithText("Go Main Activity").performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app.activity).nextStartedActivity.component!!.className)

        val log = File(app.activity.filesDir, "logs/log.txt")
        // Sharing is only tried once the log file exists, polled for up to 10 s.
        app.waitUntil(10_000) { log.exists() }
        app.onNodeWithText("Get logg").performClick()
        val share = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The file's URI sits in the chooser's wrapped intent, under EXTRA_STREAM.
        val uri = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("org.tornetor.android.fileprovider", uri.authority)
        assertTrue(uri.path!!.endsWith("log.txt"))
    }
}
