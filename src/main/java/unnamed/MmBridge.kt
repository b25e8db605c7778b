/*
 * Declares the platform bridge that App receives, covering VPN start and stop, restart, connection
 * lookup, clipboard, links, log sharing and device data; init registers a BridgeCallback.
 */
package unnamed

import config.Server
import tunnel.TunnelController

interface MmBridge {
    fun platform(): String
    fun name(): String
    fun startVpn(server: Server, token: String)
    fun stopVpn()
    fun restart()

    fun getConnOrigin(ipProto: String, srcIp: String, srcPort: String, dstIp: String, dstPort: String): String

    fun copyToClipboard(content: String)
    /**
     * The fingerprint comes back through the res callback, not as a return value.
     */
    fun deviceFingerprint(res: (String) -> Unit)
    fun init(callback: BridgeCallback)

    fun shareLog()

    val crashes: List<String>

    val controller: TunnelController

    fun openLink(link: String)

}
