package api.requests.models

import kotlinx.serialization.Serializable

@Serializable
data class RemoteConfig(
    val id: Int
){
    /**
     * Defaults to empty when the payload omits name or value.
     */
    val name:String=""
    val value:String=""
}
