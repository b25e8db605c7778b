/*
 * Handles Firebase Cloud Messaging traffic. Refreshed tokens are stored under "fcmToken", the key
 * MyApplication also writes at launch. Data messages on the config topic update stored settings,
 * other messages carrying an event are passed to MyApplication's callback, and session info is
 * saved whatever the source.
 */
package org.tornetor

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import config.getEncryptedSettings

class MyFirebaseMessagingService: FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        Log.d("TAG", "FCM token refreshed")
        getEncryptedSettings().putString("fcmToken",token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("TAG", "From: ${remoteMessage.from}");

        if (remoteMessage.data.isNotEmpty()) {
            Log.d("TAG", "Message data payload: " + remoteMessage.data);
        }
        remoteMessage.notification?.let {
            Log.d("TAG", "Message Notification Body: ${it.body}");

        }

        if (remoteMessage.from == "/topics/config") {
            // A missing "version" throws. Equal versions still apply, so with "3" stored, an
            // incoming "3" is written while "2" is ignored; the default "0" accepts the first
            // message.
            if (remoteMessage.data["version"]!!.toInt() >= getEncryptedSettings().getString(
                    "version",
                    "0"
                ).toInt()
            ) {
                // Every data key is stored, including "version", which raises the threshold for
                // the next message.
                remoteMessage.data.forEach {
                    getEncryptedSettings().putString(it.key, it.value)
                }
            }

        }else if (remoteMessage.data.get("event")!=null) {
            // An event message must also carry "content", which is passed as a one-element list.
            MyApplication.callback?.onEvent(remoteMessage.data.get("event")!!,listOf(remoteMessage.data.get("content")!!))
        }
        if (remoteMessage.data.get("session_info")!=null) {
            getEncryptedSettings().putString("info",remoteMessage.data["session_info"]!!)
        }
    }

}
