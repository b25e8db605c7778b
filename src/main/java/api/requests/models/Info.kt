package api.requests.models

import kotlinx.serialization.Serializable

/**
 * A field missing from decoded JSON keeps its default; FreeUse defaults to true.
 */
@Serializable
class Info
{
    var RemainingTraffic: Long = 0
    var RemainingSeconds: Long = 0
    var Wallet: Long = 0
    var Tier: Int = 0
    var FreeUse: Boolean = true
    var Debug: Boolean = false
    var Warning: String = ""
}
