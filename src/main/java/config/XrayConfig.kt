/*
 * Pairs an Id with configuration text, and serialization writes both fields even at their
 * defaults.
 */
package config

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

// for xray conf
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class XrayConfig {
    @EncodeDefault var Id: String = ""
    /**
     * Defaults to an empty object literal.
     */
    @EncodeDefault var Config: String = "{}"
}
