/*
 * Holds a version number and four fully opaque RGB colors shared as app-wide constants.
 */
package unnamed

import androidx.compose.ui.graphics.Color

object Constants {

    const val Version = 138

    val primaryColor = Color(251, 180, 64, 255)
    val primaryColorLight = Color(255, 233, 218, 255)
    val successColor = Color(55, 147, 61, 255)
    val errorColor = Color(201, 35, 35, 255)
    
}
