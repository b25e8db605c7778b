// Stand-in for the native tunnel library (clientController.ClientController), which can't be had
// here. It answers the lines TunnelController broadcasts: calls (ping, warpSignup, loadSetup,
// tunnelUp, tunnelDown, crash) itself, api requests through the in-memory service stand-in
// (stubservice.StubService). While the tunnel is up it reports the bytes it really carried.
package clientController

import android.util.Log
import java.io.FileInputStream
import java.security.KeyPairGenerator
import java.security.interfaces.XECPrivateKey
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import stubservice.StubService

object ClientController {
    private const val TAG = "clientController"
    private lateinit var conn: AndroidConn
    private var debug = false

    // Bytes carried for the app since tunnelUp; null while the tunnel is down
    private class Traffic {
        val up = AtomicLong()
        val down = AtomicLong()
    }

    @Volatile
    private var traffic: Traffic? = null
    private val warpDevices = AtomicInteger(1)

    // Returns at once: the library runs on its own daemon thread, as the native one does
    fun startAndroidController(debug: Boolean, cacheDir: String, conn: AndroidConn) {
        this.conn = conn
        this.debug = debug
        Log.d(TAG, "started, cache dir $cacheDir")
        Thread({ loop() }, "clientController").apply { isDaemon = true }.start()
    }

    private fun loop() {
        while (true) {
            val line = conn.read()
            if (debug) Log.d(TAG, "in: $line")
            val f = line.split("|")
            when (f[0]) {
                "stop" -> break
                "call" -> if (!call(f[1], f.drop(3).map(::decode))) break
                "api" -> api(f[1], decode(f[4]))
                // Events from the app (connection owners) need no answer
            }
        }
        traffic = null
        Log.d(TAG, "loop ended")
    }

    // Answers one call; false when the library ends (a crash)
    private fun call(id: String, args: List<String>): Boolean {
        when (args[0]) {
            "ping" -> {
                val sent = args[2].toLongOrNull()
                when {
                    StubService.isDown() -> answer("call", id, 503, StubService.UNREACHABLE)
                    sent == null -> answer("call", id, 400, "bad ping time")
                    else -> answer("call", id, 200, maxOf(1L, System.currentTimeMillis() - sent).toString())
                }
            }
            "warpSignup" -> answer("call", id, 200, warpAccount())
            "loadSetup" -> when {
                StubService.isDown() -> answer("call", id, 503, StubService.UNREACHABLE)
                StubService.knowsToken(args[2]) -> answer("call", id, 200, "")
                else -> answer("call", id, 401, "session not found")
            }
            "tunnelUp" -> {
                tunnelUp(args[1])
                answer("call", id, 200, "")
            }
            "tunnelDown" -> {
                traffic = null
                answer("call", id, 200, "")
            }
            "crash" -> {
                Log.e(TAG, "panic: crash requested by the app (call $id)")
                return false
            }
            else -> answer("call", id, 404, "unknown call")
        }
        return true
    }

    private fun api(id: String, request: String) {
        val (code, body) = StubService.handle(request)
        traffic?.let {
            it.up.addAndGet(request.toByteArray().size.toLong())
            it.down.addAndGet(body.toByteArray().size.toLong())
        }
        answer("api", id, code, body)
    }

    private fun tunnelUp(fd: String) {
        val t = Traffic()
        traffic = t
        // What the app sends into the tun descriptor is what the tunnel carries up
        Thread({
            try {
                FileInputStream("/proc/self/fd/$fd").use { input ->
                    val buf = ByteArray(65536)
                    while (traffic === t) {
                        val n = input.read(buf)
                        if (n < 0) break
                        t.up.addAndGet(n.toLong())
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "tun descriptor $fd not readable: $e")
            }
        }, "clientController-tun").apply { isDaemon = true }.start()
        Thread({
            var lastUp = 0L
            var lastDown = 0L
            while (true) {
                Thread.sleep(1000)
                if (traffic !== t) break
                val up = t.up.get()
                val down = t.down.get()
                write("statistic|${up - lastUp}|${down - lastDown}|$up|$down")
                lastUp = up
                lastDown = down
            }
        }, "clientController-statistic").apply { isDaemon = true }.start()
    }

    private fun warpAccount(): String {
        val pair = KeyPairGenerator.getInstance("X25519", "SunEC").generateKeyPair()
        val b64 = Base64.getEncoder()
        // An X25519 public key's X.509 form ends with its 32 raw bytes
        val public = pair.public.encoded.let { it.copyOfRange(it.size - 32, it.size) }
        val private = (pair.private as XECPrivateKey).scalar.get()
        val n = warpDevices.incrementAndGet()
        return buildJsonObject {
            put("PublicKey", b64.encodeToString(public))
            put("PrivateKey", b64.encodeToString(private))
            // The peer is this in-process stand-in
            put("Endpoint", "localhost:51820")
            put("DeviceEndpoints", JsonArray(listOf(JsonPrimitive("172.16.${n / 250}.${n % 250 + 2}/32"))))
            put("AllowedIps", JsonArray(listOf(JsonPrimitive("0.0.0.0/0"), JsonPrimitive("::/0"))))
        }.toString()
    }

    private fun decode(s: String) = String(Base64.getDecoder().decode(s), Charsets.UTF_8)

    private fun answer(kind: String, id: String, code: Int, body: String) = write("$kind|$id|$code|$body")

    // One writer at a time, as on the native library's single pipe
    @Synchronized
    private fun write(line: String) {
        if (debug) Log.d(TAG, "out: $line")
        conn.write(line)
    }
}
