package api.requests.models

import api.ApiHelper
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import unnamed.UiState
import unnamed.Constants

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class CrashesRequest(
    val Crashes: List<String>
) : Request("js_Crashes","") {
    /**
     * Always written to the JSON, even though it equals its default.
     */
    @EncodeDefault
    val version: Int = Constants.Version
    @EncodeDefault
    var token: String = ""

    init {
        // Initialize the token with the session value
        token = UiState.session.value.token
        // Set the content by serializing this object to JSON
        // Token is assigned first, so the encoded body carries the session token rather than the
        // empty default.
        Content = ApiHelper.json.encodeToString(this)
    }
}
