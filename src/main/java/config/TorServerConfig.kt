/*
 * Serializable Tor settings: loopback SOCKS and DNS addresses plus bridge, middle and exit relay
 * lists, each using its default when absent.
 */
package config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TorServerConfig {
    @SerialName("SocksAddress")
    var SocksAddress: String = "127.0.0.1:42090"

    @SerialName("DnsServer")
    var DnsServer: String = "127.0.0.1:42093"

    /**
     * The Kotlin property is lowercase but the serialized key is capitalized.
     */
    @SerialName("Bridges")
    var bridges: List<String> = emptyList()

    @SerialName("Middles")
    var middles: List<String> = emptyList()

    @SerialName("Exits")
    var exits: List<String> = emptyList()
}
