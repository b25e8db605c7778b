package api.requests.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class BoughtPackage(val id: Int) {
    var remaining_time: Long = 0
        private set
    var traffic: Long = 0
        private set
    var used: Long = 0
        private set
    val expires_at: String = ""
    /**
     * The JSON key "package" is a Kotlin keyword, so it maps to pack.
     */
    @SerialName("package")
    val pack: Package = Package(0)
}
