/*
 * Shows a debug screen with two buttons: one opens MainActivity, and the other shares the app's
 * log file. The log is stored in internal storage at logs/log.txt. shareLog turns it into a
 * content URI through a FileProvider and hands that URI to a system share chooser as plain text.
 */
package org.tornetor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import java.io.File

class DebugActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, which is the order the splash
        // screen library expects.
        installSplashScreen()

        super.onCreate(savedInstanceState)

        setContent {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .safeDrawingPadding()
            ) {
                Button(
                    onClick = {startActivity(Intent(this@DebugActivity, MainActivity::class.java))},
                ) {
                    Text(text = "Go Main Activity")
                }

                Button(onClick = { shareLog() }) {
                    Text(text = "Get logg")
                }
            }
        }
    }

    fun shareLog(){
        val fileName = "logs/log.txt"
        val file = File(filesDir, fileName)

        // If no log exists yet, the user gets no share sheet and no message.
        if (file.exists() == false){
            return
        }
        // getUriForFile throws if the authority matches no declared FileProvider or if the file
        // lies outside that provider's configured paths.
        val fileUri: Uri = FileProvider.getUriForFile(this, "org.tornetor.android.fileprovider", file)

        ShareCompat.IntentBuilder(this)
            .setType("text/plain") // Or specify MIME type if known, otherwise */* for general sharing
            .setSubject("Io Vpn Logs")
            .addStream(fileUri) // This grants read permission to the target app
            .setChooserTitle("Share File")
            .startChooser()
    }
}
