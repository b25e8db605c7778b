/*
 * Decodes a package history reply, mapping the JSON key "Packages" to a list of BoughtPackage.
 */
package api.requests.models

import java.util.ArrayList
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PackagesHistoryResponse(
    @SerialName("Packages") val packages: ArrayList<BoughtPackage>
)
