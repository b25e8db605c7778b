/*
 * Builds the new-session request; its JSON body carries the fingerprint, OS, app version and
 * bridge-reported name.
 */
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
data class NewSessionRequest(
    val Fingerprint: String,
    val OS: String
): Request("js_NewSession", "") {
    @EncodeDefault
    val version: Int = Constants.Version

    @EncodeDefault
    val Name: String = UiState.mmBridge.name()

    init {
        // The request body is this object serialized as JSON
        Content = ApiHelper.json.encodeToString(this)
    }
}
