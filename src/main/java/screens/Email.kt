/*
 * Renders a two-step email sign-in screen where the user types an email, then a numeric code, and
 * one button drives both steps. Content owns the verify and loading flags and passes them to form.
 * form owns the email and code text and, from those flags, draws the field, a spinner or the
 * buttons. A button press sets loading and calls primaryClick, which hands the current values and
 * three callbacks to ApiHelper.emailSignup. Only those callbacks clear loading, advance verify,
 * publish a message on UiState or store the session and leave the screen.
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import api.ApiHelper

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.LocalNavigator

import tornetor.composeapp.generated.resources.icon_foreground
import tornetor.composeapp.generated.resources.Res

import kotlin.random.Random

import org.jetbrains.compose.resources.painterResource

import unnamed.Constants.primaryColor
import unnamed.UiState

/**
 * Voyager screen with no state besides its key, so all form state lives in Compose remember slots
 * inside Content and form.
 */
class Email : Screen {
    // random suffix makes each instance's key unique
    override val key = super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

    @Composable
    override fun Content() {
        val navigator: Navigator = LocalNavigator.currentOrThrow
        // False while the email field is shown; only the second callback in primaryClick sets it
        // true, after which the code field replaces the email field and the button submits the
        // code.
        val verify = remember { mutableStateOf(false) }
        // True from the moment the main button is pressed until one of primaryClick's callbacks
        // runs; while true, the spinner replaces both buttons, so another request can't be
        // started.
        val loading = remember { mutableStateOf(false) }

        Scaffold(

            topBar = {
                TopAppBar(

                    title = {
                        Text(
                            text = "صفحه ورود"
                        )
                    },
                    navigationIcon =
                        {
                            IconButton(
                                onClick = { navigator.pop() },
                                content = { Icon(Icons.AutoMirrored.Default.ArrowBack, null) }
                            )
                        },
                )

            }
        )
        { paddingValues ->
            Column(
                modifier = Modifier.padding(paddingValues),
                verticalArrangement = Arrangement.Top,


                ) {

                //main container
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(Res.drawable.icon_foreground),
                        contentDescription = "Sample",
                        modifier = Modifier
                            .width(160.dp)
                            .height(160.dp)
                    )


                    // form gets the same MutableState objects Content created, so writes from its
                    // callbacks recompose this screen.
                    form(verify, loading)


                    // Tall spacer under the form pushes the vertically centred group upward.
                    Spacer(modifier = Modifier.height(160.dp))

                }


            }
        }


    }

    @Composable
    private fun form(
        verify: MutableState<Boolean>,
        loading: MutableState<Boolean>,
    ) {
        // Remembered at the top of form whatever verify is, so the typed email survives the switch
        // to the code step and is sent again with the code.
        val email = remember { mutableStateOf("") }
        val otp = remember { mutableStateOf("") }
        val navigator: Navigator = LocalNavigator.currentOrThrow

        // Only one field exists at a time, but primaryClick still receives both values, including
        // the hidden one.
        if (verify.value) {

            // Number keyboard for the code; the text is forced left-to-right and centred, so
            // digits read the same inside a right-to-left layout.
            OutlinedTextField(
                value = otp.value,
                onValueChange = { otp.value = it },
                modifier = Modifier
                    .fillMaxWidth(),
                textStyle = TextStyle(
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                    textDirection = TextDirection.Ltr
                ),
                label = { Text(text = "کد ورود") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = primaryColor,
                    focusedBorderColor = primaryColor,
                    focusedLabelColor = primaryColor,
                )


            )
        } else {


            // Same styling as the code field, with an ASCII keyboard for the address.
            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it },
                modifier = Modifier
                    .fillMaxWidth(),
                textStyle = TextStyle(
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                    textDirection = TextDirection.Ltr
                ),
                label = { Text(text = "ایمیل") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = primaryColor,
                    focusedBorderColor = primaryColor,
                    focusedLabelColor = primaryColor,
                )

            )
        }


        Spacer(modifier = Modifier.height(40.dp))
        if (loading.value) {

            CircularProgressIndicator(
                modifier = Modifier
                    .height(100.dp)
                    .padding(30.dp),
                color = primaryColor
            )
        } else {
            // loading is set before the call so the spinner shows on the next recomposition; the
            // label follows verify, so this button first requests a code and later submits it.
            Button(
                onClick = {
                    loading.value = true
                    primaryClick(verify, loading, email, otp, navigator)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                content = {
                    if (verify.value)
                        Text("ورود", fontWeight = FontWeight.Bold)
                    else
                        Text("ارسال کد ورود", fontWeight = FontWeight.Bold)

                }

            )

            Spacer(modifier = Modifier.height(10.dp))


            // Pops this screen before pushing Login, so Login takes its place on the back stack
            // rather than sitting on top of it.
            TextButton(
                onClick = {
                    navigator.pop()
                    navigator.push(Login())
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                content = { Text("ورود با شماره ")

                }
            )
        }


    }


    /**
     * Takes the states rather than their values so the callbacks write to the live UI state even
     * if they run after this returns.
     */
    fun primaryClick(
        verify: MutableState<Boolean>,
        loading: MutableState<Boolean>,
        email: MutableState<String>,
        otp: MutableState<String>,
        navigator: Navigator
    ) {
        // Sends the email, the code (still empty on the first step) and the verify flag, followed
        // by three lambdas: one taking a session, one taking a message that moves the form to the
        // code step, and one taking an error text.
        ApiHelper.emailSignup(
            email.value,
            otp.value,
            verify.value, {
                UiState.snack = "ورود موفق"
                loading.value = false
                // The session is published on UiState before the pop, so the previous screen
                // already sees it when it returns.
                UiState.session.value = it
                navigator.pop()
            }, {
                UiState.snack = it
                // Switches the form to the code field; clearing loading afterwards brings the
                // button back, now labelled for submitting the code.
                verify.value = true
                loading.value = false
            }, {
                // The error goes to snackError rather than snack, and verify stays unchanged, so
                // the user retries the same step.
                UiState.snackError = it
                loading.value = false
            })

    }

}
