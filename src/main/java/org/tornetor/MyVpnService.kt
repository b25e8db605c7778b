/*
 * Runs the device VPN. A start intent carries a JSON-encoded Server and a token; the controller
 * loads that setup, then the service builds a tun interface and hands its detached descriptor to
 * the controller. A "stop" intent asks the controller to take the tunnel down, then tears the
 * service down. While running, the service is registered in MyApplication.vpnService, and
 * statistic refreshes its ongoing notification.
 */
package org.tornetor

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.VpnService
import android.os.Build
import androidx.core.app.NotificationCompat
import api.ApiHelper
import config.Server
import java.net.InetAddress
import utils.BytesHelper

/**
 * Brings the tunnel up for the server and token in the start intent, and down on action "stop".
 * Every outcome reaches the app through MyApplication.context.
 */
class MyVpnService : VpnService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "stop") {
            // Teardown waits for the controller's callback, and its result code is ignored.
            MyApplication.controller.tunnelDown { _, _ -> stopped() }
            return START_NOT_STICKY
        }
        MyApplication.vpnService = this
        // Any non-stop intent must carry both the "server" and "token" extras, or the !! operators
        // throw here.
        val server = ApiHelper.json.decodeFromString(Server.serializer(), intent!!.getStringExtra("server")!!)
        MyApplication.controller.loadSetup(server, intent.getStringExtra("token")!!) { code, msg ->
            if (code != 200) return@loadSetup failed(msg)
            // A null descriptor means the user's VPN consent is missing.
            val tun = Builder()
                .setSession(server.name)
                .addAddress(InetAddress.getByName("172.19.0.1"), 30)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .establish() ?: return@loadSetup failed("VPN permission denied")
            // detachFd passes ownership of the raw descriptor to the controller, so the
            // ParcelFileDescriptor wrapper no longer closes it.
            MyApplication.controller.tunnelUp(tun.detachFd().toString()) { upCode, upMsg ->
                if (upCode == 200) MyApplication.context.vpnConnected() else failed(upMsg)
            }
        }
        // Returns NOT_STICKY, so if the process is killed the system does not restart the service.
        return START_NOT_STICKY
    }

    private fun failed(msg: String) {
        MyApplication.context.error(msg)
        // Reports the message first, then runs the same teardown as a normal stop.
        stopped()
    }

    /**
     * Clears the static reference before stopSelf and removes the speed notification that
     * statistic posted.
     */
    private fun stopped() {
        MyApplication.context.vpnStopped()
        MyApplication.vpnService = null
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
        stopSelf()
    }

    /**
     * Shows the current speeds in the service's ongoing notification.
     */
    fun statistic(up: Long, down: Long, totalUp: Long, totalDown: Long) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating an existing channel again changes
        // nothing, so repeating it on every update is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(NotificationChannel("vpn", "VPN", NotificationManager.IMPORTANCE_LOW))
        val notification = NotificationCompat.Builder(this, "vpn")
            .setSmallIcon(R.drawable.ic_circle)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("↓ ${BytesHelper.bytesToSpeed(down.toDouble())}  ↑ ${BytesHelper.bytesToSpeed(up.toDouble())}")
            .setOngoing(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        /**
         * Shared by notify in statistic and cancel in stopped, so both act on the same
         * notification.
         */
        const val NOTIFICATION_ID = 1
    }
}
