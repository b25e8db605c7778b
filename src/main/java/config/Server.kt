/*
 * Describes one server's settings, read by property name or SerialName, with nested Io, Tor, Warp
 * and Xray configs. Each time an instance is built, the init block replaces some received values
 * with local ones.
 */
package config

import api.ApiHelper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import unnamed.Constants

/**
 * A missing key takes its default, so "Ttfb" absent gives 20.
 */
@Serializable
class Server (
    @SerialName("Id") var id: String = "",
    val name: String = "",
    val country: String = "",
    var IoServerConfig: IoServerConfig = IoServerConfig(),
    var TorServerConfig: TorServerConfig = TorServerConfig(),
    var WarpConfig: WarpConfig = WarpConfig(),
    var XrayConfig: XrayConfig = XrayConfig(),
    @SerialName("DataDir") var dataDir: String = "",
    var UseTor: Boolean = false,
    @SerialName("Hidden") var hidden: Boolean = false,
    var UseWarp: Boolean = false,
    var UseXray: Boolean = false,
    var Ttfb: Int = 20,
    @SerialName("Tier") var tier: Int = 0,
    var ClientVersion: Int = 1,
    var BlockQuic: Boolean = true,
    var BlockQuic2: Boolean = false,
    var CacheDns: Boolean = false,
    @SerialName("BlockAds") var blockAds: Boolean = true,
    @SerialName("BlockIrAds") var blockIrAds: Boolean = false,
    var PingInterval: Int = 0,
    var DownloadInterval: Int = 0,
    var PingType: Int = 1,
    var PingUrl: String = "",
    var DownloadTestUrl: String = "",
    var isStreaming: Int = 0,
    var isP2p: Int = 0,
    var isFreeUse: Int = 0
) {
    // Apply locally stored settings on top of the received server configuration
    init {
        // The branches are exclusive. When UseTor is true, the Warp account is left alone even if
        // UseWarp is also true.
        if (UseTor) {
            TorServerConfig.bridges = Config.bridges
            TorServerConfig.middles = Config.middles
            TorServerConfig.exits = Config.exits
        } else {
            if (UseWarp) {
                // "{}" is both the fallback and the value that means no stored account, so a
                // missing entry skips the override.
                val warpAccount = multiSettings.getString("warpAccount", "{}")
                // Malformed stored JSON makes decodeFromString throw, which aborts construction.
                if (WarpConfig.preferLocalAccount && warpAccount != "{}") WarpConfig.warpAccount =
                    ApiHelper.json.decodeFromString(warpAccount)
            }
        }
        // Any ClientVersion received is always overwritten.
        ClientVersion = Constants.Version
        IoServerConfig.signatures = Config.signatures
    }
}
