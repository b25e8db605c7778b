/*
 * Describes a js_BuyPackage call whose JSON body is encoded from the object's own fields.
 */
package api.requests.models

import api.ApiHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
data class BuyPackageRequest(
    val PackageId: Int,
    val Token: String
) : Request("js_BuyPackage", "") {
    init {
        // PackageId and Token are already set when this block runs, so both get encoded.
        this.Content = ApiHelper.json.encodeToString(this)
    }
}
