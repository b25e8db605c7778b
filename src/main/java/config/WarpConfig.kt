/*
 * Holds settings serialized with kotlinx.serialization, where @EncodeDefault writes every field
 * even when it still has its default, including the nested WarpAccount.
 */
package config

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
class WarpConfig {
    @EncodeDefault var Id: String = ""
    @EncodeDefault var Random: Boolean = true
    @EncodeDefault var Trick: Boolean = true
    @EncodeDefault var EndPoint: String = ""
    /**
     * SerialName keeps the capitalized key in serialized output while the Kotlin property stays
     * lowercase.
     */
    @EncodeDefault @SerialName("PreferLocalAccount") var preferLocalAccount: Boolean = true
    @EncodeDefault @SerialName("WarpAccount") var warpAccount: WarpAccount = WarpAccount()
}
