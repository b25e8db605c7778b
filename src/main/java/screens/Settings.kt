/*
 * Builds the settings screen as a Voyager Screen whose Content lays out a Scaffold with a back
 * button, then the theme picker, the ad-blocking switches and, for a signed-in session, a sign-out
 * card. Theme rows write the chosen enum entry into UiState.theme and read it back to mark the
 * selection. The ad switches hold local state that a snapshotFlow copies into Config. The sign-out
 * flow shares one Boolean state: Account sets it true, Content shows SignoutDialog while it is
 * true, and either dialog button sets it false, the confirming one after replacing UiState.session
 * with a fresh Session.
 */
package screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import config.Config
import org.tornetor.R
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import unnamed.UiState
import api.requests.models.Session

/**
 * Holds no state of its own besides its key; everything it shows comes from UiState, Config or
 * Compose state remembered inside its composables.
 */
class Settings : Screen {

    /**
     * Appends a random Double to the default key so each Settings instance gets its own key, and
     * two pushed Settings screens share a key only by a random collision.
     */
    override val key: ScreenKey = super.key + Random.nextDouble(
        Double.MIN_VALUE, Double.MAX_VALUE
    )

    /**
     * The opt-in covers the experimental Material 3 APIs this screen calls, such as TopAppBar.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {

        // A user_id above zero counts as signed in. The flag is remembered per session, so signing
        // out here hides the entry.
        val signedIn: MutableState<Boolean> =
            remember(UiState.session.value) { mutableStateOf(UiState.session.value.user_id > 0) }

        // Shared between Account, which raises it, and SignoutDialog, which lowers it. It has no
        // remember key, so it survives session changes while Content stays composed.
        val signoutDialog: MutableState<Boolean> = remember { mutableStateOf(false) }

        // currentOrThrow fails when Settings is composed outside a Navigator. The back button pops
        // this screen off that navigator.
        val nav = LocalNavigator.currentOrThrow

        Scaffold(

            topBar = {
                TopAppBar(title = {
                    Text(text = "تنظیمات")
                }, navigationIcon = {
                    IconButton(onClick = {
                        nav.pop()
                    }) {
                        // FillBounds stretches the back drawable to fill the 24 dp box, whatever
                        // its own aspect ratio.
                        Image(
                            contentDescription = null,
                            painter = painterResource(id = R.drawable.ic_back),
                            contentScale = ContentScale.FillBounds,
                            alignment = Alignment.Center,
                            modifier = Modifier.size(24.dp),
                        )
                    }
                })
            },

            content = {
                Column(
                    modifier = Modifier.padding(it),
                ) {
                    Column(
                        modifier = Modifier.padding(10.dp),
                    ) {
                        Theme()
                        Spacer(modifier = Modifier.height(10.dp))
                        Ads()
                        if (signedIn.value) {
                            Spacer(modifier = Modifier.height(10.dp))
                            // The sign-out entry appears only while the session is signed in.
                            Account(signoutDialog = signoutDialog)
                        }
                    }
                }
            }

        )

        // The dialog is emitted after the Scaffold and outside it, so it is not limited by the
        // Scaffold's content padding.
        if (signoutDialog.value) {
            SignoutDialog(state = signoutDialog)
        }

    }


    /**
     * Tapping row n stores Config.Theme.entries[n], so items must have no more labels than the
     * enum has entries, or the tap indexes past the end of entries.
     */
    @Composable
    fun Theme() {

        // List order matters because each row's index is compared with UiState.theme. Index 0 is
        // the system theme, 1 is dark and 2 is light.
        val items = listOf("پوسته سیستم", "تاریک", "روشن")

        Card {
            Column(
                modifier = Modifier.padding(5.dp)
            ) {
                Text(
                    text = "تم",
                    modifier = Modifier.padding(5.dp)
                )
                Spacer(modifier = Modifier.height(4.dp))
                // copy sets LightGray's alpha to thin_alpha, 0.2, rather than scaling it.
                Divider(color = Color.LightGray.copy(thin_alpha))
                Spacer(modifier = Modifier.height(4.dp))
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The selection is derived, never stored here: each row compares
                    // UiState.theme's ordinal with its own index on every recomposition. Tapping
                    // the dark row (index 1) stores the entry with ordinal 1. That row then gets
                    // the tint and check icon, and the other two rows show a circle.
                    itemsIndexed(items) { index, label ->
                        Card(
                            onClick = { UiState.theme.value = Config.Theme.entries[index] },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = 5.dp,
                                    end = 5.dp,
                                    bottom = 5.dp
                                ),
                            colors = CardDefaults.cardColors(
                                containerColor = if (UiState.theme.value.ordinal == index) {
                                    // Only the row whose index equals the theme value gets the tint.
                                    MaterialTheme.colorScheme.background.copy(thin_alpha)
                                } else {
                                    if (UiState.theme.value.ordinal == index) {
                                        MaterialTheme.colorScheme.background.copy(thin_alpha)
                                    } else Color.Transparent
                                }
                            )
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = if (UiState.theme.value.ordinal == index) {
                                        ImageVector.vectorResource(
                                            id = R.drawable.ic_check
                                        )
                                    } else {
                                        if (UiState.theme.value.ordinal == index) {
                                            ImageVector.vectorResource(
                                                id = R.drawable.ic_check
                                            )
                                        } else ImageVector.vectorResource(id = R.drawable.ic_circle)
                                    },
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp)
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(
                                    text = label,
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Each switch edits a copy that is seeded from Config only once, on first composition. Writes
     * flow back to Config through the collectors below, but a change made to Config elsewhere does
     * not reach the switches while Ads stays composed.
     */
    @Composable
    fun Ads() {

        val scope = rememberCoroutineScope()

        // The state object is remembered without keys, so the LaunchedEffect keyed on it below
        // starts only once per composition of Ads.
        val blockAds: MutableState<Boolean> = remember { mutableStateOf(Config.blockAds) }

        // This mirrors the switch into Config. snapshotFlow emits the current value first and then
        // each change to blockAds.value. The collection is launched once and runs in scope, which
        // is cancelled when Ads leaves the composition.
        LaunchedEffect(blockAds) {
            snapshotFlow { blockAds.value }.onEach { block ->

                Config.blockAds = block

            }.launchIn(scope)
        }

        val blockIrAds: MutableState<Boolean> = remember { mutableStateOf(Config.blockIrAds) }

        // Same mirroring as for blockAds, here for Config.blockIrAds, with its own collector in
        // the shared scope.
        LaunchedEffect(blockIrAds) {
            snapshotFlow { blockIrAds.value }.onEach { block ->

                Config.blockIrAds = block

            }.launchIn(scope)
        }

        Card {
            Column(
                modifier = Modifier.padding(5.dp),
            ) {

                Text(
                    text = "تبلیغات",
                    modifier = Modifier.padding(5.dp)
                )
                Spacer(modifier = Modifier.height(4.dp))
                Divider(color = Color.LightGray.copy(thin_alpha))
                Spacer(modifier = Modifier.height(4.dp))


                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(5.dp)
                ) {
                    Text(
                        text = "بستن تبلیغات برنامه",
                        modifier = Modifier.weight(1f)
                    )
                    // The switch only updates blockAds. Config.blockAds is written afterwards,
                    // when the snapshotFlow collector sees the change.
                    Switch(
                        checked = blockAds.value,
                        onCheckedChange = {
                            blockAds.value = it
                        }
                    )
                }

                Divider(
                    color = Color.LightGray.copy(thin_alpha),
                    modifier = Modifier.padding(5.dp)
                )

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(5.dp)
                ) {
                    Text(
                        text = "بستن تبلیغات ایرانی",
                        modifier = Modifier.weight(1f)
                    )
                    Switch(
                        checked = blockIrAds.value,
                        onCheckedChange = {
                            blockIrAds.value = it
                        }
                    )
                }

            }
        }

    }

    /**
     * Does not sign out by itself; it only raises signoutDialog and leaves the confirmation and
     * the session change to SignoutDialog.
     */
    @Composable
    fun Account(
        signoutDialog: MutableState<Boolean>
    ) {
        Card {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "خروج حساب",
                    modifier = Modifier.weight(1f)
                )
                Button(
                    onClick = { signoutDialog.value = true },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Red
                    ),
                    content = {
                        Text(text = "خروج")
                    }
                )
            }
        }
    }

    /**
     * Draws the dialog inside the layout: a full-size scrim Surface at half opacity, then a card
     * at 80 percent width centred over it, because Box stacks later children above earlier ones.
     */
    @Composable
    fun SignoutDialog(
        state: MutableState<Boolean>
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Surface(
                color = MaterialTheme.colorScheme.scrim,
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .alpha(0.5f),
            ) {
            }
            Card(
                modifier = Modifier.fillMaxWidth(0.8f),
            ) {
                // The scope belongs to the dialog card, so a launched sign-out that has not
                // started yet is cancelled when the dialog leaves the composition.
                val scope = rememberCoroutineScope()
                Column(
                    modifier = Modifier.padding(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "آیا از پروفایل خود خارج میشوید ؟",
                        modifier = Modifier.padding(5.dp),
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Runs signOut on the IO dispatcher. The dialog stays open until signOut
                        // lowers state.
                        Button(modifier = Modifier.padding(5.dp),
                            onClick = {
                                scope.launch(Dispatchers.IO) {
                                    UiState.session.value.signOut(state)
                                }
                            }) {
                            Text(text = "بله")
                        }
                        Spacer(modifier = Modifier.weight(1f))

                        // Closes the dialog and leaves the session untouched.
                        Button(modifier = Modifier.padding(5.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Red
                            ),
                            onClick = {
                                state.value = false
                            }) {
                            Text(text = "خیر")
                        }
                    }
                }
            }
        }

    }

}

/**
 * Alpha for the thin dividers and the selected theme row's tint.
 */
val thin_alpha = 0.2f

/**
 * Forgets the signed-in session: Main's overlay then starts a fresh one, as on a first run. The
 * dialog closes.
 */
fun Session.signOut(state: MutableState<Boolean>) {
    // Replaces the whole Session object instead of editing it. The remember in Content is keyed on
    // UiState.session.value, so it recomputes signedIn and the Account card is hidden.
    UiState.session.value = Session(0)
    state.value = false
}
