package config

import kotlinx.serialization.Serializable

/**
 * Settings of the app's own transport; signatures are always replaced by the stored list when a
 * Server is built.
 */
@Serializable
class IoServerConfig {
    var signatures: List<String> = emptyList()
}
