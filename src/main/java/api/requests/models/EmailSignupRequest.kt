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
data class EmailSignupRequest(
    val email: String,
    val otp: String,
    val verify: Boolean
) : Request("js_EmailSignup","") {
    @EncodeDefault
    val version: Int = Constants.Version
    @EncodeDefault
    var token: String = ""

    init {
        // Initialize the token with the session value
        token = UiState.session.value.token
        // Set the content by serializing this object to JSON
        // Encoded only after token is set, so the body holds the session token, not its empty
        // default.
        Content = ApiHelper.json.encodeToString(this)
    }
}
