/*
 * Checks TunnelController's line protocol from both sides. With isWindows = true the test acts as
 * a client on the localhost listener; with isWindows = false it goes through read and write.
 * Listener events and callbacks all become strings in one queue, and each step takes the next one
 * with a 10 s limit. Lines are pipe-separated: first the kind, then the id, then a call's timeout
 * or an answer's code, and outgoing arguments are Base64-encoded.
 */
package tunnel

import config.Server
import java.io.PrintWriter
import java.net.Socket
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric only because a Server reads the app's settings when it is built
@RunWith(RobolectricTestRunner::class)
class TunnelControllerTest {
    private val seen = LinkedBlockingQueue<String>()
    private val listener = object : TunnelEventListener {
        override fun onStartedListener() = seen.put("listening")
        override fun ready() = seen.put("ready")
        override fun statistic(up: Long, down: Long, totalUp: Long, totalDown: Long) = seen.put("statistic $up $down $totalUp $totalDown")
        override fun startAndroidNative() = seen.put("native")
    }

    /**
     * Gives null after 10 s without an event, which fails the assertEquals it feeds.
     */
    private fun next() = seen.poll(10, TimeUnit.SECONDS)
    private fun decode(s: String) = String(Base64.getDecoder().decode(s))

    @Test
    fun tcpModeExchangesTheLinesWithANativeClientOnLocalhost() {
        val controller = TunnelController()
        controller.start(listener, isWindows = true)
        assertEquals("listening", next())
        // No client is connected yet, so the callback gets 500. The poll with no wait expects that
        // callback to have run before call returns.
        controller.call(5000, { code, _ -> seen.put("no client $code") }, "ping")
        assertEquals("no client 500", seen.poll())
        Socket("127.0.0.1", controller.listenerPort()).use { socket ->
            socket.soTimeout = 10_000
            val input = socket.getInputStream().bufferedReader()
            val out = PrintWriter(socket.getOutputStream(), true)
            out.println("ready")
            assertEquals("ready", next())
            out.println("statistic|1|2|3|4")
            assertEquals("statistic 1 2 3 4", next())

            controller.call(5000, { code, body -> seen.put("call $code $body") }, "ping", "x")
            val call = input.readLine().split("|")
            assertEquals(listOf("call", "5000", "ping", "x"), listOf(call[0], call[2], decode(call[3]), decode(call[4])))
            // The reply reuses the id from field 1, and that id is what routes it to this
            // callback.
            out.println("call|${call[1]}|200|7")
            assertEquals("call 200 7", next())

            controller.request(8000, Server(id = "s1"), "{}") { code, body -> seen.put("api $code $body") }
            val api = input.readLine().split("|")
            assertEquals(listOf("api", "8000", "{}"), listOf(api[0], api[2], decode(api[4])))
            // Field 3 is the Server as JSON, with its id under Id, and field 4 is the body.
            assertTrue(decode(api[3]).contains("\"Id\":\"s1\""))
            out.println("api|${api[1]}|402|unpaid")
            assertEquals("api 402 unpaid", next())
        }
    }

    @Test
    fun aClientConnectingWhileABroadcastIsBeingWrittenDoesNotCutItShort() {
        val controller = TunnelController()
        controller.start(listener, isWindows = true)
        assertEquals("listening", next())
        // Waits until the controller has registered the given number of sockets, so the broadcast
        // includes every client opened so far.
        fun connect(clients: Int) = Socket("127.0.0.1", controller.listenerPort()).also {
            while (controller.sockets.size < clients) Thread.sleep(10)
        }
        val slow = connect(1)
        val other = connect(2)
        // More than the sockets buffer, so the broadcast waits on the first client that doesn't read
        val line = "x".repeat(32 shl 20)
        controller.broadcast(line)
        Thread.sleep(500)
        // A third client connects while the write to the first client is stalled. Only after that
        // does the first client start reading, and the second must still get the whole line.
        Socket("127.0.0.1", controller.listenerPort()).use {
            Thread.sleep(500)
            thread { slow.getInputStream().bufferedReader().readLine() }
            other.soTimeout = 10_000
            assertEquals(line.length, other.getInputStream().bufferedReader().readLine().length)
        }
        slow.close()
        other.close()
    }

    @Test
    fun androidModeAnswersReachTheirCallbackOnceAndUnknownIdsAreIgnored() {
        val controller = TunnelController()
        controller.start(listener, isWindows = false)
        assertEquals("native", next())
        controller.call(5000, { code, body -> seen.put("call $code $body") }, "ping")
        // What the native library reads
        val id = controller.read().split("|")[1]
        // The first answer reaches the callback. A repeat of its id, the same id under api, and id
        // 0 are dropped, while statistic still passes. Checking seen right after the writes
        // expects write to deliver each line before it returns.
        controller.write("call|$id|200|7")
        controller.write("call|$id|200|8")
        controller.write("api|$id|200|9")
        controller.write("call|0|200|unknown")
        controller.write("statistic|10|20|30|40")
        assertEquals(listOf("call 200 7", "statistic 10 20 30 40"), seen.toList())
    }
}
