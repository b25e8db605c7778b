@file:JvmName("BoughtPackageKt")

package api.requests.models

import api.ApiHelper
import unnamed.UiState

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
                	// Any non-200 status clears the chosen server, so the next call searches
                	// again; the raw response body becomes the error message.
                	ApiHelper.fastestServer = null
	                onError(r)
                }
            }
        }
    }
}
