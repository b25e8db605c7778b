package api

import dev.icerock.moko.resources.StringResource

/**
 * moko-resources handles for the app's Android strings (src/main/res), read through
 * dev.icerock.moko.resources.compose.stringResource.
 */
object R {
    object strings {
        val search = StringResource(org.tornetor.R.string.search)
    }
}
