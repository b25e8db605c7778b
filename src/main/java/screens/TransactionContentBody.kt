/*
 * Renders the scrollable body of a transaction screen as a Compose content slot that receives
 * outer padding. It reads two shared MutableStates. While loading is true, only a progress
 * indicator shows. Otherwise it draws transaction.TransactionHeader with the exchange state, then
 * picks one status view from exchange's completed and expired flags. If neither flag is set, it
 * falls back to transaction.Timer, fed with remaining_time.
 */
package screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import api.requests.models.Exchange

class TransactionContentBody(
    private val scrollStateVertical: ScrollState,
    private val loading: MutableState<Boolean>,
    private val transaction: Transaction,
    private val exchange: MutableState<Exchange>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {

        // verticalScroll comes before padding, so the padding sits inside the scrolled content and
        // scrolls with it.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .verticalScroll(scrollStateVertical)
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Reading loading.value and exchange.value here subscribes this composition to
                // both states, so a change to either recomposes the body.
                if (loading.value)
                    CircularProgressIndicator()
                else {
                    transaction.TransactionHeader(exchange)
                    // completed is checked first, so an exchange with both flags equal to 1 shows
                    // the primary-colored text; any value other than 1 counts as unset.
                    if (exchange.value.completed == 1)
                        Text(
                            "پرداخت شده",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(40.dp),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.titleLarge,
                            textAlign = TextAlign.Center
                        )
                    else if (exchange.value.expired == 1)
                        Text(
                            "پرداخت ناموفق",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(40.dp),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.titleLarge,
                            textAlign = TextAlign.Center
                        )
                    else {
                        // Reached only when neither flag is 1.
                        transaction.Timer(exchange.value.remaining_time.toLong())
                    }
                }
            }
        }

    }
}
