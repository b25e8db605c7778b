/*
 * Connects the app to a native tunnel process using newline-delimited text messages. On Windows,
 * start binds a loopback TCP listener, adds each accepted connection's write channel to sockets
 * and passes each received line to handleMsg. Elsewhere, outgoing lines go through androidChannel,
 * the native side pulls them with read, and it pushes its replies in through write. call and
 * request store a callback in requests under a random ID, and a matching "api" or "call" reply
 * runs that callback once and removes it. broadcast sends every outgoing line from a new
 * coroutine, under ApiHelper.mutex on Windows.
 */
package tunnel

import api.ApiHelper

import config.Server

import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.ServerSocket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.network.sockets.toJavaAddress
import io.ktor.util.encodeBase64
import io.ktor.util.network.port
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeStringUtf8

import java.util.concurrent.ConcurrentHashMap

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.withLock

import unnamed.UiState

class TunnelController {
    lateinit var eventListener: TunnelEventListener
    lateinit var serverSocket: ServerSocket
    /**
     * Holds the write channels of connected peers; listen adds and removes them under
     * ApiHelper.mutex, and suspendedBroadcast iterates them under the same lock.
     */
    var sockets = arrayListOf<ByteWriteChannel>()

    /**
     * Pending reply callbacks, keyed by the request ID as a decimal string.
     */
    val requests = ConcurrentHashMap<String, (Int, String) -> Unit>()
    var isWindows = true
    /**
     * Being rendezvous, each send in broadcast suspends until read receives it, so the native side
     * pulls messages one at a time.
     */
    val androidChannel = Channel<String>(Channel.RENDEZVOUS)

    fun start(listener: TunnelEventListener, isWindows: Boolean = true) {
        this.isWindows = isWindows
        eventListener = listener
        if (isWindows) {
            val selectorManager = SelectorManager(Dispatchers.IO)
            // Port 0 lets the OS pick a free port, which listenerPort reports.
            serverSocket = aSocket(selectorManager).tcp().bind("127.0.0.1", 0)
            listen()
        } else {
            eventListener.startAndroidNative()
        }
    }

    /**
     * Valid only after start ran with isWindows true, since serverSocket is otherwise never
     * initialized.
     */
    fun listenerPort() = serverSocket.localAddress.toJavaAddress().port

    /**
     * The server is encoded to JSON here, and call then Base64-encodes it and the token like any
     * other argument.
     */
    fun loadSetup(server: Server, token: String, onFinish: (Int, String) -> Unit) {
        call(
            60000,
            onFinish,
            "loadSetup",
            ApiHelper.json.encodeToString(Server.serializer(), server),
            token,
        )
    }

    fun tunnelUp(fd: String, onFinish: (Int, String) -> Unit) {
        call(60000, onFinish, "tunnelUp", fd)
    }

    fun tunnelDown(onFinish: (Int, String) -> Unit) {
        call(10000, onFinish, "tunnelDown")
    }

    private fun listen() {
        GlobalScope.launch {
            println("Server is listening at ${serverSocket.localAddress}")
            eventListener.onStartedListener()

            while (true) {
                val socket = serverSocket.accept()
                println("Accepted $socket")
                GlobalScope.launch {
                    val r = socket.openReadChannel()
                    val w = socket.openWriteChannel(autoFlush = true)
                    // Under the broadcast's lock, so a broadcast never walks a list that changes
                    ApiHelper.mutex.withLock { sockets.add(w) }
                    try {
                        while (true) {
                            // A null line means the peer closed the connection
                            val line = r.readUTF8Line(65537) ?: break
                            handleMsg(line)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    socket.close()
                    ApiHelper.mutex.withLock { sockets.remove(w) }
                }
            }
        }
    }

    private fun handleMsg(l: String) {
        // Tolerates a trailing newline in lines that arrive through write.
        val line = l.trim('\n')
        println("controller: $line")

        // Expects "statistic|up|down|totalUp|totalDown"; for example "statistic|1|2|3|4" gives
        // statistic(1, 2, 3, 4), and a missing or non-numeric field throws.
        if (line.startsWith("statistic")) {
            val f = line.split("|")
            eventListener.statistic(
                f[1].toLong(),
                f[2].toLong(),
                f[3].toLong(),
                f[4].toLong(),
            )

            return
        }

        if (line.startsWith("event")) {
            val f = line.split("|")
            // Fields after the name become the argument list, so "event|x" passes an empty list.
            UiState.onEvent(f[1], f.slice(2 until f.size))
            return
        }

        if (line.startsWith("ready")) {
            eventListener.ready()
            return
        }
        if (line.startsWith("api")) {
            val f = line.split("|")
            // Replies look like "api|id|code|body"; an ID with no pending callback is ignored.
            if (requests.containsKey(f[1])) {
                val cb = requests[f[1]]!!
                cb(f[2].toInt(), f[3])
                requests.remove(f[1])
            }
            return
        }
        if (line.startsWith("call")) {
            val f = line.split("|")
            if (requests.containsKey(f[1])) {
                val cb = requests[f[1]]!!
                cb(f[2].toInt(), f[3])
                requests.remove(f[1])
            }
        }
    }

    // Sends "call|id|timeout|args..." with each argument Base64-encoded
    fun call(
        timeout: Int,
        res: (Int, String) -> Unit,
        vararg req: String
    ) {
        // With no connected peer on Windows, it fails at once with 500 and an empty body instead
        // of waiting for a reply.
        if (sockets.size == 0 && isWindows) {
            res(500, "")
            return
        }
        // IDs range from 1 to 99999, and reusing an ID that is still pending overwrites its
        // earlier callback, which then never runs.
        val requestID = Random.nextInt(1, 100000)

        requests[requestID.toString()] = res
        val r = req.map { it.encodeBase64() }
        broadcast("call|$requestID|$timeout|" + r.joinToString("|"))
    }

    fun event(
        name: String,
        vararg req: String
    ) {
        broadcast("event|$name|" + req.joinToString("|"))
    }

    fun request(
        timeout: Int,
        server: Server,
        req: String,
        res: (Int, String) -> Unit
    ) {
        if (sockets.size == 0 && isWindows) {
            res(500, "")
            return
        }
        val requestID = Random.nextInt(1, 100000)

        requests[requestID.toString()] = res
        broadcast(
            "api|$requestID|$timeout|" + ApiHelper.json.encodeToString(
                Server.serializer(),
                server
            ).encodeBase64() +
                "|" + req.encodeBase64()
        )
    }

    /**
     * Blocks the calling thread until broadcast sends the next message.
     */
    fun read(): String = runBlocking {
        androidChannel.receive()
    }

    fun write(s: String) {
        // Replies from the native side go through the same parsing as socket lines.
        handleMsg(s)
    }

    fun stop() {
        broadcast("stop")
    }

    fun broadcast(s: String) {
        GlobalScope.launch(Dispatchers.IO) {
            if (isWindows) {
                suspendedBroadcast(s)
            } else {
                androidChannel.send(s)
            }
        }
    }

    private suspend fun suspendedBroadcast(s: String) {
        ApiHelper.mutex.withLock {
            for (ch in sockets) {
                // Skips peers that have closed instead of writing to them.
                if (ch.isClosedForWrite) continue
                ch.writeStringUtf8(s + "\n")
            }
        }
    }

    fun simulateNativeCrash() {
        // The reply is ignored.
        call(10000, { i, _ ->
        }, "crash")
    }
}
