/*
 * Request with no payload fields beyond an empty dummy string, tagged js_Packages.
 */
package api.requests.models

import kotlinx.serialization.Serializable

@Serializable
data class PackagesRequest(val dummy: String="") : Request("js_Packages","")
