/*
 * Builds a remote-config request whose JSON body holds the token and version.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import unnamed.Constants

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class RemoteConfigRequest(val Token: String) : Request("js_RemoteConfig", "") {
    /**
     * Defaulted properties are otherwise omitted from JSON.
     */
    @EncodeDefault
    val version = Constants.Version
    
    /**
     * Runs after version is initialized, by declaration order.
     */
    init {
        // The request body is this object serialized as JSON
        Content = ApiHelper.json.encodeToString(this)
    }
}
