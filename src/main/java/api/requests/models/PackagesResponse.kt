/*
 * Decodes a response whose Packages key carries the list of Package entries.
 */
package api.requests.models

import java.util.ArrayList

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PackagesResponse(
    @SerialName("Packages") val packages: ArrayList<Package>
)
