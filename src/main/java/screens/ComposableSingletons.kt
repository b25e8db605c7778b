/*
 * Holds composable lambdas as vals of one object, so each is built once and the same instance is
 * shared by every caller. They supply Persian dialog-button labels, a themed copy icon and two
 * empty slots.
 */
package screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tornetor.composeapp.generated.resources.Res
import tornetor.composeapp.generated.resources.copy
import org.jetbrains.compose.resources.painterResource

internal object ComposableSingletons {

    /**
     * Draws nothing; it can fill a required content slot with no visible content.
     */
    internal val lambda_1: @Composable () -> Unit = { }

    /**
     * Needs a RowScope receiver. Shows the Persian word for cancel in the theme's error color.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = { Text("لغو", color = MaterialTheme.colorScheme.error) }

    /**
     * The 34dp box minus 2dp padding per side leaves 30dp for the image. The tint follows the
     * theme's onBackground color.
     */
    internal val copyIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(Res.drawable.copy),
            contentDescription = "Sample",
            modifier = Modifier.width(34.dp).height(34.dp).padding(2.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
        )
    }

    internal val lambda_4: @Composable () -> Unit = { }

    /**
     * Bold, so "no" stands out beside the plain "yes" label below.
     */
    internal val noLabel: @Composable RowScope.() -> Unit = { Text("خیر", fontWeight = FontWeight.Bold) }

    internal val yesLabel: @Composable RowScope.() -> Unit = { Text("بله") }
}
