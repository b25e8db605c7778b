/*
 * Serializable email signup reply carrying a message and an optional session.
 */
package api.requests.models

import kotlinx.serialization.Serializable

@Serializable
data class EmailSignupResponse(
    val msg: String = ""
){
     /**
      * Declared in the body, so data-class equals, hashCode, copy and toString ignore it.
      */
     var session: Session? = null
}
