/*
 * Shows a screen where the user searches for a user by a number typed into a field, then sees a
 * list of packages and confirms one in an overlay dialog. Content creates the shared state as
 * remembered MutableStates: the package list, the selected package, the found user id and a
 * loading flag. It passes them down to the other composables, which read and write them. Packages
 * are fetched when the screen starts, and a failed fetch pops the screen. A successful search
 * writes userId, which reveals the list, and tapping a package sets selectedPackage, which draws
 * the dialog over the Scaffold.
 */
package screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.lifecycle.LifecycleEffect
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import dev.icerock.moko.resources.compose.stringResource
import api.ApiHelper
import api.requests.models.SearchSession
import unnamed.Constants
import unnamed.UiState
import kotlin.random.Random

class AffiliatePackages : Screen {
    // Random suffix makes every instance's key unique
    override val key = super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        // Starts empty, so nothing is listed until getPackages succeeds. Compose notices only when
        // a new list is assigned to value; changing this ArrayList in place would not recompose.
        val packages = remember { mutableStateOf(ArrayList<api.requests.models.Package>()) }
        // Null means no dialog is shown. Otherwise it holds the package whose button was tapped
        // last.
        val selectedPackage = remember { mutableStateOf<api.requests.models.Package?>(null) }
        // An empty string means no user has been found yet, and affiliatePackagesContent then
        // hides the package list. The value is also handed to the top bar and the dialog content.
        val userId = remember { mutableStateOf("") }

        // Shared by the package fetch and the dialog content, and it drives the list spinner. The
        // search button keeps its own separate flag inside search.
        val isLoading = remember { mutableStateOf(false) }
        // currentOrThrow throws when no Voyager Navigator is provided above this screen.
        val navigator = LocalNavigator.currentOrThrow
        // The flag is raised before the request so the spinner appears at once. Both callbacks
        // lower it, and the error path also posts the error to UiState.snackError and leaves the
        // screen.
        LifecycleEffect (
            onStarted = {
                isLoading.value = true
                ApiHelper.getPackages(
                    onSuccess = { response ->
                        packages.value = response.packages
                        isLoading.value = false
                    },
                    onError = { e ->
                        UiState.snackError = e
                        isLoading.value = false
                        navigator.pop()
                    }
                )
            },
            onDisposed = {
            }
        )
        // Remembered so the scroll position survives recomposition.
        val scrollState = rememberScrollState()
        // The top bar gets userId and the navigator. The body receives the Scaffold padding so it
        // is not drawn under the bar.
        Scaffold(
            topBar = {
                AffiliatePackagesContentAppBar(userId, navigator)()
            },
            content = { paddingValues ->
                affiliatePackagesContent(scrollState, isLoading, userId, this@AffiliatePackages, packages, selectedPackage, paddingValues)
            }
        )
        // Drawn after the Scaffold so it sits on top of it. It shows only while a package is
        // selected, so setting selectedPackage back to null hides it.
        if (selectedPackage.value != null) {
            ConfirmDialog(selectedPackage,isLoading, userId ,navigator)
        }
    }

    /**
     * Stacks the search block above either a spinner or the package buttons inside one scrolling
     * column. The enclosing screen is passed in as screen, and its search and Package members are
     * called on it.
     */
    @Composable
    private fun affiliatePackagesContent(
        scrollState: ScrollState,
        isLoading: MutableState<Boolean>,
        userId: MutableState<String>,
        screen: AffiliatePackages,
        packages: MutableState<ArrayList<api.requests.models.Package>>,
        selectedPackage: MutableState<api.requests.models.Package?>,
        padding: PaddingValues
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(scrollState).padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Search comes first and is drawn in every state, so it stays usable while packages
            // load.
            screen.search(userId)
            // The packages show once a search has found a user.
            if (isLoading.value)
                // This spinner follows the shared package loading flag, not the search flag.
                CircularProgressIndicator(color = Constants.primaryColor)
            else if (userId.value.isNotEmpty())
                // Draws one button per package, in list order.
                packages.value.forEach { screen.Package(it, selectedPackage) }
        }
    }

    /**
     * searchText and this isLoading are remembered locally, so only a found id leaves this
     * composable, through userId. For example, if the user types 42 and taps the button, then on
     * success userId holds whatever string the callback returns.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun search(userId: MutableState<String>) {
        val searchText = remember { mutableStateOf("") }
        val isLoading = remember{ mutableStateOf(false)}
        Column(
            modifier = Modifier.padding(30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                val searchTextStyle = LocalTextStyle.current.copy(
                    textAlign = TextAlign.Center,
                    textDirection = TextDirection.Ltr
                )
                OutlinedTextField(
                    value = searchText.value,
                    onValueChange = { searchText.value = it },
                    label = {
                        Text(
                            text = stringResource(api.R.strings.search)
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = searchTextStyle,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        cursorColor = Constants.primaryColor,
                        focusedBorderColor = Constants.primaryColor,
                        focusedLabelColor = Constants.primaryColor
                    )
                )
                Spacer(modifier = Modifier.height(40.dp))
                if (isLoading.value) {
                    // Drawn in place of the button, so no second search can start while one is
                    // pending.
                    CircularProgressIndicator(
                        modifier = Modifier.height(50.dp).padding(5.dp),
                        color = Constants.primaryColor
                    )
                } else {
                    // SearchSession is built with the current session token, the typed text, a
                    // success callback and an error callback.
                    Button(
                        onClick = {
                            isLoading.value = true
                            SearchSession(
                                UiState.session.value.token,
                                searchText.value,
                                {
                                    // Writing userId makes affiliatePackagesContent show the
                                    // package list on the next recomposition.
                                    isLoading.value = false
                                    userId.value = it
                                },
                                {
                                    // userId is left as it was, so a failed search keeps any list
                                    // from an earlier successful one.
                                    UiState.snackError = it
                                    isLoading.value = false
                                }
                            )
                        },
                        modifier = Modifier.fillMaxWidth()
                            .height(50.dp),
                        content = {
                            Text(
                                text = stringResource(api.R.strings.search)
                            )
                        }
                    )
                }
            },
        )
    }

    /**
     * The whole card is a button drawn in the light primary color. Tapping it only stores pack in
     * selectedPackage, and Content reacts by drawing ConfirmDialog.
     */
    @Composable
    fun Package(
        pack: api.requests.models.Package,
        selectedPackage: MutableState<api.requests.models.Package?>
    ) {
        Button(
            onClick = {
                selectedPackage.value = pack
            },
            modifier = Modifier
                .fillMaxWidth()
                .shadow(0.dp)
                .padding(0.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Constants.primaryColorLight,
                contentColor = Color.Black,
            ),
            content = {
                PackageContent(pack)
            }
        )
    }

    /**
     * Centers a Card over a dimming layer. It is called only while selected is non-null.
     */
    @Composable
    fun ConfirmDialog(
        selected: MutableState<api.requests.models.Package?>,
        isLoading: MutableState<Boolean>,
        userId: MutableState<String>,
        navigator: Navigator
    ) {
        Box(modifier = Modifier.fillMaxHeight().fillMaxHeight(), contentAlignment = Alignment.Center) {
            // Fills the height and width with the scrim color at half opacity to dim the screen
            // beneath.
            Surface(
                modifier = Modifier.fillMaxHeight().fillMaxWidth().alpha(0.5f),
                color = MaterialTheme.colorScheme.scrim
            ) {
            }
            Card {
                // The builder returns a function that is invoked with the Card's scope. It shares
                // the same state objects, so whatever it writes is seen by Content.
                AffiliatePackagesConfirmDialogContent(
                    selected = selected,
                    loading = isLoading,
                    userId = userId,
                    navigator = navigator
                )(this)
            }
        }
    }
}
