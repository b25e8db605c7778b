/*
 * Shows a list of packages fetched from the API and opens a confirmation overlay when one is
 * picked. When the screen starts, a lifecycle effect calls ApiHelper.getPackages. On success it
 * fills the list; on error it posts the message to UiState.snackError and pops the screen. In both
 * cases it clears the loading flag. The remembered states created in Content are passed down to
 * ContentBody, Package and ConfirmDialog. A click writes selectedPackage, and a non-null selection
 * makes Content compose the dialog.
 */
package screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import api.ApiHelper
import api.requests.models.Package
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.core.lifecycle.LifecycleEffect
import kotlin.random.Random
import unnamed.Constants
import unnamed.UiState

class Packages : Screen {
    override @Composable
    fun Content() {
        // The list is replaced by assigning a new value rather than mutated in place, because only
        // a new assignment to the state triggers recomposition.
        val packages = remember { mutableStateOf(ArrayList<Package>()) }
        val selectedPackage: MutableState<Package?> = remember { mutableStateOf(null) }
        // Starts true so the spinner shows until the first API callback arrives.
        val loading = remember { mutableStateOf(true) }
        // Throws if no Voyager Navigator is provided above this screen.
        val navigator = LocalNavigator.currentOrThrow
        // The fetch runs in onStarted, not in composition, so recomposing does not issue repeated
        // requests.
        LifecycleEffect(
            onStarted = {
                ApiHelper.getPackages(
                    onSuccess = {
                        packages.value = it.packages
                        loading.value = false
                    },
                    onError = {
                        UiState.snackError = it
                        loading.value = false
                        navigator.pop()
                    }
                )
            }
        )
        // Remembered here so the scroll position survives recomposition of ContentBody.
        val scrollState = rememberScrollState()

        Scaffold(
            topBar = { PackagesTopBar(navigator) },
            content = { ContentBody(scrollState, loading, packages, this, selectedPackage, it) },
            bottomBar = { PackagesAffiliateButton(loading, navigator) }
        )

        // The dialog exists only while a package is selected, so setting selectedPackage back to
        // null removes it.
        if (selectedPackage.value != null)
            ConfirmDialog(
                selected = selectedPackage, loading = loading, navigator = navigator
            )
    }

    @Composable
    private fun ContentBody(
        scrollState: ScrollState,
        loading: MutableState<Boolean>,
        packages: MutableState<ArrayList<Package>>,
        screen: Packages,
        selectedPackage: MutableState<Package?>,
        padding: PaddingValues
    ) {
        // The Scaffold padding is applied before the scroll modifier so items stay clear of the
        // top and bottom bars, and the inner 10 dp padding scrolls with the content.
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(scrollState).padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The spinner replaces the list while loading; an empty list after loading leaves the
            // column blank.
            if (loading.value)
                CircularProgressIndicator(color = Constants.primaryColor)
            else
                packages.value.forEach { screen.Package(it, selectedPackage) }
        }
    }

    @Composable
    private fun Package(p: Package, selectedPackage: MutableState<Package?>) {
        // A click stores this package in the shared selection, which makes Content compose
        // ConfirmDialog.
        Button(
            onClick = { selectedPackage.value = p },
            modifier = Modifier.fillMaxWidth().shadow(0.dp).padding(0.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Constants.primaryColorLight,
                contentColor = Color.Black
            )
        ) {
            PackageContent(p)
        }
    }

    @Composable
    fun ConfirmDialog(
        selected: MutableState<Package?>,
        loading: MutableState<Boolean>,
        navigator: Navigator
    ) {
        Box(
            modifier = Modifier.fillMaxHeight().fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            // A half-transparent scrim fills the box behind the card, and the card is centred by
            // the box's contentAlignment.
            Surface(
                modifier = Modifier.fillMaxHeight().fillMaxWidth().alpha(0.5f),
                color = MaterialTheme.colorScheme.scrim
            ) {}
            Card {
                // Receives the same selection, loading flag and navigator that Content created.
                PackagesConfirmDialogContent(
                    selected = selected, loading = loading, navigator = navigator
                )
            }
        }
    }

    // Random suffix makes every instance's key distinct
    override val key: String = super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

}
