/*
 * Shows the currency unit text, which reads "thousand toman", with horizontal spacing around it.
 */
package screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun DepositAmountUnit() {
    // Start and end follow the layout direction, so in right-to-left the 10dp start gap falls on
    // the right.
    Text("هزار تومان", modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp))
}
