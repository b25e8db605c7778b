/*
 * Hosts the main Compose UI and publishes itself in MyApplication.mainActivity while it exists,
 * clearing that reference when destroyed. It also listens for the MyApplication.IntentRequest
 * result and starts the service through MyApplication.context when that result succeeds.
 */
package org.tornetor

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import screens.theme.md_theme_dark_background
import unnamed.MainView

class MainActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Set after super.onCreate so other code can reach this activity through MyApplication; it
        // is reset in onDestroy.
        MyApplication.mainActivity = this

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(md_theme_dark_background.hashCode())
        )
        setContent {
            MainView(MyApplication.context)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for MyApplication.IntentRequest starts the service; any other
        // result is ignored.
        if (requestCode == MyApplication.IntentRequest && resultCode == RESULT_OK) {
            MyApplication.context.startService()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference keeps the shared field from holding on to a destroyed activity.
        MyApplication.mainActivity = null
    }
}
