package api.requests.models

import java.util.ArrayList
import kotlinx.serialization.Serializable

/**
 * Packages has no default, so decoding fails if the field is missing; an empty list decodes fine.
 */
@Serializable
data class PackagesHistoryResponse(
    val Packages: ArrayList<BoughtPackage>
)
