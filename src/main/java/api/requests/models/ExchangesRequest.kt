/*
 * Request sent as "js_Exchanges" whose content is this object's own JSON encoding.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable

@Serializable
data class ExchangesRequest(
    val Token: String
) : Request("js_Exchanges", "") {

    init {
        // Runs after Token is assigned, so the encoded JSON includes it.
        this.Content = ApiHelper.json.encodeToString(serializer(), this)
    }
}
