/*
 * Holds account values decoded with kotlinx.serialization; capitalized JSON keys map onto these
 * properties, and absent keys keep the defaults.
 */
package api.requests.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Info
{
    @SerialName("RemainingTraffic") var remainingTraffic: Long = 0
    // No SerialName, so the JSON key is the property name itself.
    var RemainingSeconds: Long = 0
    @SerialName("Wallet") var wallet: Long = 0
    @SerialName("Tier") var tier: Int = 0
    @SerialName("FreeUse") var freeUse: Boolean = true
    @SerialName("Debug") var debug: Boolean = false
    @SerialName("Warning") var warning: String = ""
}
