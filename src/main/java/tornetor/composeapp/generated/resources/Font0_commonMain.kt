/*
 * Declares the lazily created Bnazanin_Regular FontResource on Res.font, backed by one unqualified
 * TrueType file, plus an internal initialiser that returns it.
 */
package tornetor.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.ResourceItem

public val Res.font.Bnazanin_Regular: FontResource by lazy {
      FontResource("font:Bnazanin_Regular", setOf(
        ResourceItem(setOf(), "composeResources/tornetor.composeapp.generated.resources/font/Bnazanin-Regular.ttf", -1, -1),
      ))
    }

internal fun init_Bnazanin_Regular(): FontResource = Res.font.Bnazanin_Regular
