/*
 * Builds a js_PackagesHistory request whose content is this object's token encoded as JSON.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class PackagesHistoryRequest(
    val Token: String
) : Request("js_PackagesHistory", "") {
    init {
        // Token is already assigned when init runs, so the encoded JSON includes it.
        Content = ApiHelper.json.encodeToString(this)
    }
}
