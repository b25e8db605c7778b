package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.StringFormat

@Serializable
data class ExchangesRequest(
    val Token: String
) : Request("js_Exchanges", "") {

    init {
        (ApiHelper.json as StringFormat).also {
            it.serializersModule
            // Token is already set here, so this JSON replaces the empty body.
            this.Content = it.encodeToString(serializer(), this)
        }
    }
}
