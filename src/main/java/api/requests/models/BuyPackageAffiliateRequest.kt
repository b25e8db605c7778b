/*
 * A request that buys a package through an affiliate.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable

@Serializable
data class BuyPackageAffiliateRequest(val PackageId: Int, val Token: String, val UserId: String) : Request("js_BuyPackageAffiliate", "") {
	init {
		// The init block runs after the constructor properties are set, so PackageId, Token and
		// UserId are included in Content.
		Content = ApiHelper.json.encodeToString(BuyPackageAffiliateRequest.serializer(), this)
	}
}
