/*
 * Describes a js_CancelExchange call; Content holds this object's JSON encoding.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class CancelExchangeRequest(
    val Token: String,
    val Exchange: Int
) : Request("js_CancelExchange", "") {
    init {
        // Token and Exchange are assigned before this block runs.
        Content = ApiHelper.json.encodeToString(this)
    }
}
