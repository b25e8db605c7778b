/*
 * Serializable link model: a title plus a url that starts empty.
 */
package api.requests.models

import kotlinx.serialization.Serializable

@Serializable data class Link(
    val title: String
) {
    /**
     * Not a constructor parameter, so creating a Link never sets it.
     */
    val url: String = ""
}
