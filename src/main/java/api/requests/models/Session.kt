/*
 * Holds one session's data for JSON serialization; @EncodeDefault makes each mutable field be
 * written even while it still holds its default, null included.
 */
package api.requests.models

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
class Session(val id: Int, val fingerprint: String = "", val os: String = "") {
    @EncodeDefault
    var user_id = 0

    @EncodeDefault
    var token = ""

    @EncodeDefault
    var name: String = ""

    @EncodeDefault
    var username: String? = null

    @EncodeDefault
    var email: String? = null
}
