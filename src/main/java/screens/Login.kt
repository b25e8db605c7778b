/*
 * Builds a sign-in screen whose username and password fields are sent to ApiHelper.signin, and
 * which returns to the previous screen once sign-in succeeds. Content draws the top bar with a
 * back button and the centered logo, owns the loading flag, and hands it to form. form keeps the
 * typed text and shows either the submit button or a spinner, depending on that flag. The button
 * sets the flag and then calls primaryClick, whose success and error callbacks clear the flag
 * again and write results into the shared UiState (snack messages and the session).
 */
package screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource

import api.ApiHelper

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import tornetor.composeapp.generated.resources.Res
import tornetor.composeapp.generated.resources.icon_foreground

import kotlin.random.Random

import unnamed.Constants
import unnamed.UiState

@OptIn(ExperimentalMaterial3Api::class)
class Login : Screen {
    /**
     * Appending a random double to the inherited key gives each Login instance its own key string,
     * so two Login screens on the navigator stack are not treated as the same screen. The lower
     * bound is above zero and below the upper bound, which nextDouble requires.
     */
    override val key =
        super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The flag is created here rather than in form so the layout and the form share one value;
        // remember keeps it across recompositions while this screen stays in composition.
        val loading = remember { mutableStateOf(false) }
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(text = "ورود/ثبت‌نام") },
                    navigationIcon = {
                        IconButton(onClick = {
                            navigator.pop()
                        }) {
                            Icon(
                                imageVector = Icons.Filled.ArrowBack, contentDescription = "Time"
                            )
                        }
                    },
                )
            }
        ) { it ->
            Column(
                modifier = Modifier.padding(it),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 0.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painterResource(Res.drawable.icon_foreground),
                        contentDescription = "Sample",
                        modifier = Modifier.width(160.dp).height(160.dp)
                    )
                    form(loading)
                    // This fixed space sits below the form inside a vertically centered column, so
                    // the logo and form appear above the true center of the screen.
                    Spacer(Modifier.height(160.dp))
                }
            }
        }
    }

    @Composable
    private fun form(loading: MutableState<Boolean>) {
        // The typed text is local to form and survives recomposition, but it resets to empty when
        // this screen leaves composition.
        val username = remember { mutableStateOf("") }
        val password = remember { mutableStateOf("") }
        // The navigator is read here in composable scope because primaryClick runs from a click
        // handler, where the composition local cannot be read.
        val navigator = LocalNavigator.currentOrThrow
        OutlinedTextField(
            value = username.value,
            onValueChange = { username.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("نام‌کاربری") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Ascii,
            ),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = Constants.primaryColor,
                focusedBorderColor = Constants.primaryColor,
                focusedLabelColor = Constants.primaryColor,
            ),
        )
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("گذرواژه") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
            ),
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = Constants.primaryColor,
                focusedBorderColor = Constants.primaryColor,
                focusedLabelColor = Constants.primaryColor,
            ),
        )
        Spacer(modifier = Modifier.height(40.dp))
        // While a request is pending the button is replaced by the spinner, so it cannot be
        // pressed a second time until a callback sets the flag back to false.
        when (loading.value) {
            true -> CircularProgressIndicator(
                color = Constants.primaryColor,
                modifier = Modifier.height(100.dp).padding(30.dp)
            )

            else -> {
                Button(
                    onClick = {
                        loading.value = true
                        primaryClick(loading, username, password, navigator)
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                ) { Text("ادامه") }
            }
        }
    }

    /**
     * The field values are read once, at click time, so edits made while the request is running
     * are not sent. Every path through the callbacks resets loading, so the button always comes
     * back after success or error.
     */
    fun primaryClick(
        loading: MutableState<Boolean>,
        username: MutableState<String>,
        password: MutableState<String>,
        navigator: Navigator,
    ) {
        // The session's token goes along with the credentials. On success the returned value
        // replaces the stored session before the screen pops. On error the session is left as it
        // was.
        ApiHelper.signin(
            username = username.value,
            password = password.value,
            token = UiState.session.value.token,
            onSuccess = {
                UiState.snack = "ورود موفق"
                loading.value = false
                UiState.session.value = it
                navigator.pop()
            },
            onError = {
                UiState.snackError = it
                loading.value = false
            },
        )
    }
}
