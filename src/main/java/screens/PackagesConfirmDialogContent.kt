/*
 * Asks the user to confirm buying the package held in selected, inside a column-scoped container.
 * Cancel only clears selected. Confirm sets loading, calls BuyPackage with the package id and the
 * session token, then clears selected. On success the screen is popped and a message goes to
 * UiState.snack. On failure the message goes to UiState.snackError and loading is cleared.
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
import api.requests.models.BuyPackage
import api.requests.models.Package
import cafe.adriel.voyager.navigator.Navigator
import unnamed.UiState

@Composable
fun ColumnScope.PackagesConfirmDialogContent(
    selected: MutableState<Package?>,
    loading: MutableState<Boolean>,
    navigator: Navigator
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(10.dp)
    ) {
        Text(
            text = "آیا از خرید این اشتراک اطمینان دارید؟ ",
            modifier = Modifier
                .padding(14.dp),
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Cancelling leaves loading untouched; the caller decides what a null selection means.
            TextButton(onClick = { selected.value = null }) {
                Text(text = "انصراف")
            }
            TextButton(onClick = {
                loading.value = true
                BuyPackage(
                    selected.value!!.id,
                    UiState.session.value.token, {
                        navigator.pop()
                        UiState.snack = it
                    }, {
                        UiState.snackError = it
                        // Only the failure path resets loading; on success the screen is popped
                        // instead.
                        loading.value = false
                    }
                )
                selected.value = null
            }) {
                Text(text = "خرید")
            }
        }

    }
}
