/*
 * Fetches remote configuration as a string-to-string map by sending a RemoteConfigRequest to a
 * server chosen by ApiHelper.findBestServer and decoding a status-200 reply.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import unnamed.UiState

@Serializable
data class RemoteConfig(
    val id: Int
){
    val name:String=""
    val value:String=""
}

fun GetRemoteConfigs(
    token:String,
    onSuccess: (HashMap<String, String>) -> Unit,
    onError: (String) -> Unit
){
    val request = RemoteConfigRequest(token)
    ApiHelper.findBestServer(false, 100) { server ->
        if (server == null) {
            // No server was found, so a fixed message goes to onError and no request is sent.
            onError("خطا در اتصال به سرور")
            return@findBestServer
        }
        UiState.mmBridge.controller.request(
            10000,
            server,
            ApiHelper.json.encodeToString(Request.serializer(), request)
        ) { code, responseContent ->
            if (code == 200) {
                onSuccess(ApiHelper.json.decodeFromString<HashMap<String, String>>(responseContent))
                return@request
            }
            // Any non-200 reply clears the stored fastest server before the raw body is passed to
            // onError.
            ApiHelper.fastestServer = null
            onError(responseContent)
        }
    }
}
