/*
 * Serializable reply: a command name and a read-only text body.
 */
package api.requests.models

import kotlinx.serialization.Serializable

@Serializable
open class Response(
    val Command: String,
    val Content: String = ""
)
