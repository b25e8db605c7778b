package api.requests.models

import kotlinx.serialization.Serializable

/**
 * Absent fields decode as zero, and name as empty.
 */
@Serializable
class Package(
    val id: Int,
    val seconds: Long = 0,
    val bytes: Long = 0,
    val price: Int = 0
) {
    val name: String = ""
}
