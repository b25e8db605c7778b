package api.requests.models

import api.ApiHelper
import config.Config
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import unnamed.UiState
import unnamed.Constants

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class GetInfoRequest(
    val Token: String
) : Request("js_SessionInfo","") {
    /**
     * EncodeDefault keeps each field in the JSON even when it equals its default, such as an empty
     * FcmToken or ForceReload false.
     */
    @EncodeDefault
    var FcmToken: String = ""
    @EncodeDefault
    var Name: String = ""
    @EncodeDefault
    var Version: Int = Constants.Version
    @EncodeDefault
    var ForceReload: Boolean = false

    // Client fields always come from the current config and UI state, then the request serializes itself as its content.
    init {
        FcmToken = Config.getString("fcmToken", "")
        Name = UiState.mmBridge.name()
        ForceReload = Config.forceReload

        // Encoding runs last so the text carries the values assigned above.
        this.Content = ApiHelper.json.encodeToString(this)
    }
}
