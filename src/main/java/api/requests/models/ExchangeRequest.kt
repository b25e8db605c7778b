/*
 * Builds a js_Exchange request whose Content is this object's own JSON, set during construction.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class ExchangeRequest(
    val Token: String,
    val Exchange: Int
): Request(
    Command = "js_Exchange",
    Content = ""
){
    init {
        // Runs after Token and Exchange are assigned, so the encoding includes both.
        Content = ApiHelper.json.encodeToString(this)
    }
}
