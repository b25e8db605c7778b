/*
 * Confirmation dialog body for buying the package held in `selected`, shaped as a composable
 * function that takes a ColumnScope. It shows a prompt and two buttons. The first button only
 * clears the selection. The second sets `loading`, calls BuyPackageAffiliate with the selected
 * package id, the session token from UiState and `userId`, and then clears the selection. Its
 * success callback pops the navigator and puts the message in UiState.snack. Its failure callback
 * puts the message in UiState.snackError and sets `loading` back to false.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import api.requests.models.BuyPackageAffiliate
import api.requests.models.Package

import cafe.adriel.voyager.navigator.Navigator

import unnamed.UiState

/**
 * All state is passed in as MutableState objects, so any writes made here are seen by every other
 * holder of the same objects.
 */
class AffiliatePackagesConfirmDialogContent(
    private val selected: MutableState<Package?>,
    private val loading: MutableState<Boolean>,
    private val userId: MutableState<String>,
    private val navigator: Navigator
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(Modifier.padding(10.dp), Arrangement.Top, Alignment.Start) {
            Text(
                "\u0622\u06cc\u0627 \u0627\u0632 \u062e\u0631\u06cc\u062f \u0627\u06cc\u0646 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f ",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(14.dp),
            )
            (Spacer(Modifier.height(10.dp)))
            Row(Modifier, Arrangement.Start, Alignment.Top) {
                // This button sends no request and leaves `loading` as it is.
                TextButton(onClick = { selected.value = null }) {
                    Text("انصراف")
                }
                // The `!!` read of the selection must run before it is cleared at the end of this
                // handler, or it throws.
                TextButton(onClick = {
                    loading.value = true
                    BuyPackageAffiliate(
                        selected.value!!.id, UiState.session.value.token, userId.value,
                        {
                            // On success the current screen is popped first, and only then is the
                            // message stored for display.
                            navigator.pop()
                            UiState.snack = it
                        },
                        {
                            UiState.snackError = it
                            // Only the failure path clears `loading` here, because the screen
                            // stays open after an error.
                            loading.value = false
                        }
                    )
                    selected.value = null
                }) {
                    Text("خرید")
                }
            }
        }
    }

}
