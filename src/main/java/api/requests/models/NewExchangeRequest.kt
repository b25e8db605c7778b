package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable data class NewExchangeRequest(
    val Token: String,
    val Amount: Int,
    val Action: String
) : Request("js_NewExchange", "") {
    /**
     * Runs after the properties are assigned, so encoding sees their values.
     */
    init {
        // The request's content is its own JSON form
        Content = ApiHelper.json.encodeToString(this)
    }
}
