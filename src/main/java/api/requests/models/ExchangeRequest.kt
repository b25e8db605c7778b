package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class ExchangeRequest(
    val Token: String,
    val Exchange: Int
): Request(
    action = "js_Exchange",
    message = ""
){
    init {
        // Runs after Token and Exchange are assigned, so both are encoded.
        setContent(ApiHelper.json.encodeToString(this))
    }
}
