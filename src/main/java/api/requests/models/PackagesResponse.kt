package api.requests.models

import java.util.ArrayList

import kotlinx.serialization.Serializable

@Serializable
data class PackagesResponse(
    val Packages: ArrayList<Package>
)
