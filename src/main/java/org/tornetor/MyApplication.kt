/*
 * Acts as the process's Application object and as the MmBridge the shared client code calls into.
 * At launch it starts a logcat capture thread and the TunnelController. On startVpn it asks for
 * VPN consent, then hands the chosen server and token to MyVpnService. Tunnel state and traffic
 * statistics flow back to the registered BridgeCallback. The companion fields are process-wide
 * state read by the service, the activity and the messaging service, and the captured log file
 * later backs log sharing and crash excerpts.
 */
package org.tornetor

import android.annotation.SuppressLint
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import api.ApiHelper
import clientController.AndroidConn
import clientController.ClientController
import com.google.firebase.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.messaging
import config.Config
import config.Server
import config.getEncryptedSettings
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.InetSocketAddress
import kotlinx.serialization.encodeToString
import tunnel.TunnelController
import tunnel.TunnelEventListener
import unnamed.BridgeCallback
import unnamed.ConnectionState
import unnamed.MmBridge

open class MyApplication: Application(), MmBridge {
    /**
     * vpnService, mainActivity and callback are never assigned in this class and may be null, so
     * every use goes through a safe call or a null check; context is valid only once onCreate has
     * run.
     */
    companion object {
        lateinit var context: MyApplication
        val controller = TunnelController()
        var vpnService: MyVpnService? = null
        var mainActivity: MainActivity? = null
        var callback: BridgeCallback? = null
        /**
         * Request code passed with the VPN consent activity started in startVpn.
         */
        val IntentRequest: Int = 123
        /**
         * Lazy so the lookup waits until first use, after onCreate has assigned context.
         */
        val connectivity by lazy {
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
    }

    /**
     * Held between startVpn and startService because the consent screen may come in between.
     */
    private var selectedServer: Server? = null
    private var token: String = ""


    override fun onCreate() {
        super.onCreate()
        // Keep this process's logcat output in a rotating file for crash reports and log sharing
        Thread({
            val path = File(filesDir,"logs")
            if(!path.exists())
            {
                path.mkdirs()
            }
            val logFile = File(path,"log.txt")
            // --pid keeps only this process's lines, and --rotate-kbytes=800 rotates the file once
            // it passes about 800 KB.
            val cmdList  = arrayOf("logcat", "--pid=${android.os.Process.myPid()}", "--rotate-kbytes=800", "-f", logFile.absolutePath)
            val process = Runtime.getRuntime().exec(cmdList)
            // waitFor blocks for as long as logcat runs, which is why this runs on its own thread.
            process.waitFor()
            Log.d("Tag", "logger closed")
        }).start()
        context = this

        // Messages on this topic are the ones MyFirebaseMessagingService treats as config updates.
        Firebase.messaging.subscribeToTopic("config")
        controller.start(object : TunnelEventListener {
            override fun startAndroidNative() {
                // The native controller reaches the tunnel only through this AndroidConn, which
                // forwards each read and write to the shared TunnelController.
                val conn = object : AndroidConn {
                    override fun read(): String {
                        return controller.read()
                    }

                    override fun write(s: String) {
                        controller.write(s)
                    }
                }
                Log.d("Tag", "running library")
                ClientController.startAndroidController(Config.isDebug(), cacheDir.absolutePath, conn);
            }

            override fun onStartedListener() {

            }

            override fun ready() {

            }

            // Routed through statistic so that both the UI callback and the running service
            // receive the numbers.
            override fun statistic(up: Long, down: Long, totalUp: Long, totalDown: Long) {
                context.statistic(up, down, totalUp, totalDown)
            }
        }, false)
        // Stored under the same key that MyFirebaseMessagingService.onNewToken writes.
        FirebaseMessaging.getInstance().token.addOnSuccessListener {token ->
            getEncryptedSettings().putString("fcmToken",token)
        }
    }

    override fun startVpn(server: Server, token: String) {
        Log.d("Tag", "starting vpn")
        server.dataDir = filesDir.absolutePath
        selectedServer = server
        this.token = token

        // prepare returns null when consent is already granted; otherwise the returned intent must
        // be shown, and the service start waits for its result. If no activity is attached,
        // nothing starts.
        val intent = VpnService.prepare(this)

        if (intent != null) {
            mainActivity?.startActivityForResult(intent, MyApplication.IntentRequest)
        } else {
            startService()
        }

    }

    fun startService() {
        val intent = Intent(this, MyVpnService::class.java)
        // selectedServer!! requires startVpn to have run first; the server travels as JSON text
        // with dataDir already set to filesDir.
        intent.putExtra("server", ApiHelper.json.encodeToString(selectedServer!!))
        intent.putExtra("token", token)
        startService(intent)
    }

    override fun stopVpn() {
        // Disconnecting is reported at once, while Disconnected follows only when vpnStopped is
        // called.
        callback?.onStateChange(ConnectionState.Disconnecting)
        val intent = Intent(this, MyVpnService::class.java)
        // The stop request goes through startService with action "stop", so the running service
        // handles its own shutdown.
        intent.action = "stop"
        startService(intent)
    }

    fun vpnStopped() {
        callback?.onStateChange(ConnectionState.Disconnected)
    }

    fun error(err:String)
    {
        callback?.error(err)
    }


    fun vpnConnected() {
        callback?.onStateChange(ConnectionState.Connected)
    }

    fun statistic(up:Long,down:Long,totalUp:Long,totalDown:Long)
    {
        callback?.statistic(up, down, totalUp, totalDown)
        vpnService?.statistic(up,down,totalUp,totalDown)
    }


    override val controller: TunnelController get() {
        return MyApplication.controller
    }

    override fun copyToClipboard(content: String) {
        val clipboard =
            this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("VPN", content)
        clipboard.setPrimaryClip(clip)
    }

    private val packagesCache = HashMap<Int, String>()
    override fun getConnOrigin(
        ipProto: String,
        srcIp: String,
        srcPort: String,
        dstIp: String,
        dstPort: String,
    ): String {
        // getConnectionOwnerUid exists only from Android Q, so older devices always get "unknown".
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return "unknown"
        // ipProto must be a numeric protocol number; non-numeric ports or protocol throw
        // NumberFormatException.
        val uid = connectivity.getConnectionOwnerUid(ipProto.toInt(),
            InetSocketAddress(srcIp, srcPort.toInt()),
            InetSocketAddress(dstIp, dstPort.toInt()))
        // UID is Android's owner for the connection
        if (uid < 0) return "unknown"

        // UID 0 is root, reported as the system itself.
        if (uid == 0) return "android"

        // Each UID is resolved once, and a UID with no packages is cached as "unknown" too. When
        // several packages share a UID, the first one stands for all.
        if (!packagesCache.containsKey(uid)) {
            // Package names of the app that use same 'UID'
            val packages = packageManager.getPackagesForUid(uid)
            packagesCache[uid] =
                if (!packages.isNullOrEmpty()) packages[0] else "unknown"
        }
        return packagesCache[uid]!!
    }



    override fun init(callback: BridgeCallback) {
        MyApplication.callback = callback
    }

    override fun openLink(link: String) {
        try {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(link)
            mainActivity?.startActivity(i)
        }catch(e:Exception)
        {
            e.printStackTrace()
        }

    }

    override fun platform(): String {
        return "android"
    }

    override fun restart() {
       // Ends the process with status 0; nothing here relaunches it.
       System.exit(0)
    }

    override fun name() : String {
        // Build fields joined with '>': device, brand, display build id, then model.
        return "${Build.DEVICE}>${Build.BRAND}>${Build.DISPLAY}>${Build.MODEL}"
    }


    override fun deviceFingerprint(res: (String) -> Unit) {
        // The callback runs synchronously with the build fingerprint and ANDROID_ID joined by '/'.
        res("${Build.FINGERPRINT}/${Settings.Secure.getString(this.applicationContext.contentResolver,Settings.Secure.ANDROID_ID)}")
    }

    @SuppressLint("WrongConstant")
    override fun shareLog() {
        val logFile = File(filesDir, "logs/log.txt")

        if (logFile.exists()) {
            if (mainActivity != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                val fileUri = FileProvider.getUriForFile(
                    mainActivity!!,
                    "org.tornetor.android.fileprovider", logFile
                )

                ShareCompat.IntentBuilder(mainActivity!!)
                    .setType("text/plain")
                    .setSubject("Io Vpn Logs")
                    .addStream(fileUri)
                    .setChooserTitle("Share File")
                    .startChooser()
            }
        }
    }

    /**
     * Returns up to two excerpts, one around the last "panic:" and one around the last "FATAL
     * EXCEPTION:", read straight from the file bytes. Any exception ends the search and returns
     * what was collected, possibly an empty list.
     */
    override val crashes: List<String> get() {
        val logsDir = File(filesDir, "logs")
        val logFile = File(logsDir, "log.txt")
        val res = mutableListOf<String>()
        if(logFile.exists())
        {
            try {
                var textFromFile = getStringFromFile(logFile.absolutePath)
                var index = textFromFile.lastIndexOf("panic:")
                if (index >= 0 ) {
                    // The window is measured in the file's bytes, so the marker's offset is too
                    index = textFromFile.substring(0, index).toByteArray(Charsets.UTF_8).size
                    val size = 10000
                    var buffer = ByteArray(size)
                    var stream = FileInputStream(logFile)
                    // The window runs from 6000 bytes before the marker to 3000 after it, clamped
                    // to the file. A marker at byte 20000 of a 50000-byte file gives 14000 to
                    // 23000, which is 9000 bytes and fits the 10000-byte buffer. A marker at byte
                    // 2000 gives 0 to 5000.
                    val start=Math.max(0,index-6000)
                    val end=Math.min(stream.available(),index+3000)
                    stream.skip(start.toLong())
                    val count = stream.read(buffer,0,end-start)
                    // Only the bytes actually read are decoded; a window edge may split a
                    // multi-byte character.
                    val excerpt = buffer.slice(IntRange(0,count-1)).toByteArray().toString(Charsets.UTF_8)
                    res.add(excerpt)
                    stream.close()
                }
                // Same window, now for the header Android logs on an uncaught Java exception.
                index = textFromFile.lastIndexOf("FATAL EXCEPTION:")
                if (index >= 0) {
                    index = textFromFile.substring(0, index).toByteArray(Charsets.UTF_8).size
                    val size = 10000
                    var buffer = ByteArray(size)
                    var stream = FileInputStream(logFile)
                    val start=Math.max(0,index-6000)
                    val end=Math.min(stream.available(),index+3000)
                    stream.skip(start.toLong())
                    val count = stream.read(buffer,0,end-start)
                    val excerpt = buffer.slice(IntRange(0,count-1)).toByteArray().toString(Charsets.UTF_8)
                    res.add(excerpt)
                    stream.close()
                }
            } catch (e: Exception) {
            }
        }

        return res
    }

    @Throws(Exception::class)
    fun convertStreamToString(inputStream: InputStream?): String {
        val reader = BufferedReader(InputStreamReader(inputStream))
        val sb = StringBuilder()
        var line: String? = null
        // Each line gets a trailing "\n", so line endings come back normalized and a final newline
        // is always present.
        while (reader.readLine().also { line = it } != null) {
            sb.append(line).append("\n")
        }
        reader.close()
        return sb.toString()
    }


    @Throws(Exception::class)
    fun getStringFromFile(filePath: String): String {
        val fl = File(filePath)
        val fin = FileInputStream(fl)
        val ret = convertStreamToString(fin)
        //Make sure you close all streams.
        fin.close()
        return ret
    }
}
