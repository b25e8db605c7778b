/*
 * Models a purchasable package and sends purchase requests: each call looks up a server of tier
 * 100 or below, posts the JSON-encoded request with a timeout of 10_000, and passes the reply text
 * to its callbacks. A 200 reply sets Config.forceReload after onSuccess runs; any other code
 * clears ApiHelper.fastestServer before onError runs.
 */
package api.requests.models

import api.ApiHelper
import config.Config
import kotlinx.serialization.Serializable
import unnamed.UiState

@Serializable
class Package(
    val id: Int,
    val seconds: Long = 0,
    val bytes: Long = 0,
    val price: Int = 0
) {
    /**
     * Not a constructor parameter, so a new Package has an empty name; as a serialized body
     * property it is still filled from decoded JSON when present.
     */
    val name: String = ""
}

/**
 * onError receives a fixed message when no server is found and the server's reply text otherwise.
 */
fun BuyPackage(
    packageId: Int,
    token: String,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit
) {
    val content = BuyPackageRequest(packageId, token)
    val timeout = 10_000
    val tier = 100
    // If no server of tier 100 or below answers, the callback gets null and the purchase request
    // is never sent.
    ApiHelper.findBestServer(false, tier) { server ->
        if (server == null) {
            onError("خطا در اتصال به سرور")
        } else {
            UiState.mmBridge.controller.request(
                timeout,
                server,
                ApiHelper.json.encodeToString(Request.serializer(), content)
            ) { code, data ->
                if (code == 200) {
                    onSuccess(data)
                    // Force reload configs
                    Config.forceReload = true
                } else {
                    ApiHelper.fastestServer = null
                    onError(data)
                }
            }
        }
    }
}

/**
 * Same flow as BuyPackage, except the request also carries the affiliate userId.
 */
fun BuyPackageAffiliate(
    packageId: Int,
    token: String,
    userId: String,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit
) {
    val content = BuyPackageAffiliateRequest(packageId, token, userId)
    val timeout = 10_000
    val tier = 100
    ApiHelper.findBestServer(false, tier) { server ->
        if (server == null) {
            onError("خطا در اتصال به سرور")
        } else {
            UiState.mmBridge.controller.request(
                timeout,
                server,
                ApiHelper.json.encodeToString(Request.serializer(), content)
            ) { code, data ->
                if (code == 200) {
                    onSuccess(data)
                    // Force reload configs
                    Config.forceReload = true
                } else {
                    ApiHelper.fastestServer = null
                    onError(data)
                }
            }
        }
    }
}
