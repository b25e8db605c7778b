/*
 * Describes a package the user bought and fetches the purchase history, sending a
 * PackagesHistoryRequest to the server chosen by ApiHelper.findBestServer and handing the decoded
 * packages to onSuccess, or an error text to onError.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.UiState

@Serializable
class BoughtPackage(val id: Int) {
    /**
     * The setters are private, so code outside the class cannot change these values.
     */
    var remaining_time: Long = 0
        private set
    var traffic: Long = 0
        private set
    var used: Long = 0
        private set
    val expires_at: String = ""
    /**
     * The JSON key "package" is a Kotlin keyword, so it is mapped to pack.
     */
    @SerialName("package")
    val pack: Package = Package(0)
}

fun GetPackagesHistory(token: String, onSuccess: (packs: ArrayList<BoughtPackage>)->Unit, onError: (msg: String)->Unit) {
    val req = PackagesHistoryRequest(token)
    ApiHelper.findBestServer(false, 100) { server ->
        if (server == null) {
            onError("خطا در اتصال به سرور")
        } else {
            UiState.mmBridge.controller.request(10000, server, ApiHelper.json.encodeToString(Request.serializer(), req)) { st, r ->
                if (st == 200) {
	                val response = ApiHelper.json.decodeFromString(PackagesHistoryResponse.serializer(), r)
	                onSuccess(response.packages)
                } else {
                	// On any non-200 status, fastestServer is set to null and the raw response
                	// body is passed to onError.
                	ApiHelper.fastestServer = null
	                onError(r)
                }
            }
        }
    }
}
