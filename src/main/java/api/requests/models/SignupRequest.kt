/*
 * Builds a sign-up request whose Content holds its own JSON, including version, encoded once at
 * construction.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import unnamed.Constants

@Serializable
data class SignupRequest(
    val username: String,
    val password: String,
    val token: String
): Request("js_Signup", "") {
    // Always sent, even though it has a default
    @EncodeDefault
    val version: Int = Constants.Version

    init {
        // This must stay below the version declaration, or version is encoded as zero.
        Content = ApiHelper.json.encodeToString(this)
    }
}
