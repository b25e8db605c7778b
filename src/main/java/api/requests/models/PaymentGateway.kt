/*
 * Payment gateway entry built from a title alone.
 */
package api.requests.models

import kotlinx.serialization.Serializable

@Serializable
data class PaymentGateway (
    val title: String
) {
    /**
     * Body properties are left out of the data class's equals, hashCode, copy and toString.
     */
    val sub: String=""
    val action: String=""
}
