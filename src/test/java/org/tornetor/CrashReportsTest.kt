/*
 * Checks the crash path. A panic logged through Log.e becomes an entry of MyApplication.crashes
 * and reaches the service at the next MainActivity start. Excerpts are cut from the log file
 * around its markers.
 */
package org.tornetor

import android.os.Looper
import android.util.Log
import androidx.test.core.app.ActivityScenario
import api.ApiHelper
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrashReportsTest {
    /**
     * Polls every 100 ms for up to 60 s, idling the main looper each time so that posted work
     * runs. The test fails once time runs out.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    // How many crash reports the service holds, from its answer to an empty report
    private fun reportsAtTheService(): Int {
        val answer = CompletableFuture<String>()
        ApiHelper.sendCrashes(emptyList(), { answer.complete(it) }, { answer.complete(it) })
        // The call's text is parsed for the count whether the call succeeds or fails.
        return Regex("(\\d+) in all").find(answer.get(20, TimeUnit.SECONDS))!!.groupValues[1].toInt()
    }

    @Test
    fun aPanicInTheLogIsSentToTheServiceAtTheNextStart() {
        Log.e("GoLog", "panic: runtime error: invalid memory address or nil pointer dereference")
        waitFor { MyApplication.context.crashes.any { "panic: runtime error" in it } }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor { reportsAtTheService() > 0 }
        }
    }

    @Test
    fun excerptsSpan6000BytesBeforeAnd3000AfterTheLastMarkersClippedToTheFile() {
        val dir = Files.createTempDirectory("files").toFile()
        // A fresh MyApplication over an empty temp dir, so crashes reads only the log written
        // here.
        val app = object : MyApplication() {
            override fun getFilesDir() = dir
        }
        assertEquals(emptyList<String>(), app.crashes)
        val text = "a".repeat(100) + "FATAL EXCEPTION: main\n" + "b".repeat(7000) + "\n" +
            "panic: first\n" + "c".repeat(500) + "\npanic: last\n" + "d".repeat(200) + "\n"
        File(dir, "logs").mkdirs()
        File(dir, "logs/log.txt").writeText(text)
        val panic = text.lastIndexOf("panic:")
        val fatal = text.indexOf("FATAL EXCEPTION:")
        // The last panic is at 7637, so its excerpt runs from 1637 to the end, only 213 bytes
        // after it. The fatal marker at 100 clips its excerpt's start to 0, and the excerpt ends
        // at 3100.
        assertEquals(listOf(text.substring(panic - 6000), text.substring(0, fatal + 3000)), app.crashes)
    }
}
