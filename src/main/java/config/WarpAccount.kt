/*
 * Serializable account record holding a public/private key pair, an endpoint, device endpoints and
 * allowed IPs; fields absent from the input decode to empty values.
 */
package config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class WarpAccount {
    @SerialName("PublicKey")
    var PublicKey: String = ""

    @SerialName("PrivateKey")
    var PrivateKey: String = ""

    @SerialName("Endpoint")
    var Endpoint: String = ""

    @SerialName("DeviceEndpoints")
    var DeviceEndpoints: List<String> = emptyList()

    @SerialName("AllowedIps")
    var AllowedIps: List<String> = emptyList()
}
