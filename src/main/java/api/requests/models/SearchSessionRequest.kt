package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable

@Serializable
data class SearchSessionRequest(val Token: String, val Id: String) : Request("js_SearchSession", "") {
    /**
     * Runs after Token and Id are set, so the encoded JSON includes both.
     */
    init {
        // The request body is this object serialized to JSON
        Content = ApiHelper.json.encodeToString(serializer(), this)
    }
}
