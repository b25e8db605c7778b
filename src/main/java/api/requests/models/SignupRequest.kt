package api.requests.models

import api.ApiHelper
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class SignupRequest(
    val username: String,
    val password: String,
    val token: String
): Request("js_Signup", "") {
    // Always sent, even though it has a default
    @EncodeDefault
    val version: Int = 138

    /**
     * Replaces the empty content given to Request with this object's JSON, version included.
     */
    init {
        Content = ApiHelper.json.encodeToString(this)
    }
}
