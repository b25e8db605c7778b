/*
 * Serializable command message: a command name and a mutable text body.
 */
package api.requests.models

import kotlinx.serialization.Serializable

@Serializable
open class Request(
    val Command: String,
    var Content: String = ""
)
