/*
 * A placeholder composable with an empty body.
 */
package screens

import androidx.compose.runtime.Composable

/**
 * Calling it emits no UI nodes, so it draws nothing.
 */
@Composable
fun AffiliatePackagesEmptyContent() {

}
