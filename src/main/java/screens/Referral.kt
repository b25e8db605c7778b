/*
 * Shows a screen where the user types a referral user id and submits it through ApiReferral along
 * with the current session token. Content builds a scaffold whose back arrow pops the navigator,
 * then hosts form inside a padded, full-size, centred column. One loading flag is created in
 * Content and passed down to form and primaryClick. The button sets the flag to true, which swaps
 * the button for a spinner, and each of the two callbacks given to ApiReferral sets it back to
 * false. The first callback also posts a snack message and pops the screen, while the second posts
 * an error snack and leaves the form open.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import api.requests.models.ApiReferral
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlin.random.Random
import unnamed.Constants
import unnamed.UiState

/**
 * Opting in is required because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
class Referral : Screen {
    // Random suffix gives every instance its own screen key
    override val key =
        super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // remember keeps the flag across recompositions, and it starts false so the button shows
        // first.
        val loading = remember { mutableStateOf(false) }
        Scaffold(
            topBar = {
                TopAppBar(title = {
                }, navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                })
            },
            bottomBar = {
            },
        ) {
            Column(
                modifier = Modifier.padding(it),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Column(
                    modifier = Modifier.fillMaxHeight()
                        .fillMaxWidth()
                        .padding(start = 30.dp, end = 30.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    form(loading)
                }
            }
        }
    }

    @Composable
    private fun form(loading: MutableState<Boolean>) {
        val navigator = LocalNavigator.currentOrThrow
        // Starts empty, and every edit is written here, so primaryClick reads the latest text at
        // click time.
        val userId = remember { mutableStateOf("") }
        val textStyle = TextStyle(
            textAlign = TextAlign.Center,
            textDirection = TextDirection.Ltr
        )
        val colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Constants.primaryColor,
            cursorColor = Constants.primaryColor,
            focusedLabelColor = Constants.primaryColor
        )
        // KeyboardType.Number only chooses the soft keyboard layout, and onValueChange stores
        // whatever text arrives.
        OutlinedTextField(value = userId.value,
            onValueChange = {
                userId.value = it
            },
            modifier = Modifier.fillMaxWidth(),
            label = {
                Text("Referral user id")
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            readOnly = false,
            textStyle = textStyle,
            colors = colors
        )

        Spacer(Modifier.height(30.dp))

        // While the flag is true the button is not composed, so no second request can be started
        // until a callback resets it.
        if (loading.value) {
            CircularProgressIndicator(
                Modifier.height(100.dp).padding(30.dp),
                color = Constants.primaryColor
            )
        } else {
            // The flag is set before the request is made, so the spinner replaces the button on
            // the next recomposition.
            Button(
                onClick = {
                    loading.value = true
                    primaryClick(loading, userId, navigator)
                }, modifier = Modifier.fillMaxWidth().height(50.dp)
            ) {
                Text("Add referral")
            }
            Spacer(Modifier.height(10.dp))
        }
    }

    /**
     * The token is read from UiState.session when the button is tapped, not when the screen is
     * built.
     */
    fun primaryClick(
        loading: MutableState<Boolean>,
        userId: MutableState<String>,
        navigator: Navigator
    ) {
        // The typed id is sent as is, even when empty.
        ApiReferral(
            UiState.session.value.token,
            userId.value,
            {
                UiState.snack = it
                loading.value = false
                // The screen closes only in this callback, after the message has been placed in
                // UiState.snack.
                navigator.pop()
            },
            {
                UiState.snackError = it
                // The typed id is left in the field, so the user can correct it and tap the button
                // again.
                loading.value = false
            }
        )
    }
}
