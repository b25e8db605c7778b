/*
 * Serializable user; id and username take defaults when absent from decoded input.
 */
package api.requests.models

import kotlinx.serialization.Serializable

@Serializable
class User(
    val id: Int = 0, val username: String = ""
)
