/*
 * Shows one exchange, fetched by its id, on a Voyager screen with a top bar (back and cancel
 * actions), a body built by TransactionContentBody, and a confirmation overlay for cancelling.
 * Content creates three pieces of state (the exchange, a loading flag and the dialog flag) and
 * passes the same MutableState objects to the top bar, body and dialog builders, which read and
 * write them directly. The exchange is loaded when the screen starts and reloaded every 30 seconds
 * through loadExchange. Cancelling goes through CancelDialogCard, which leaves the screen once the
 * cancel request succeeds.
 */
package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp

import api.requests.models.CancelExchange
import api.requests.models.Exchange

import cafe.adriel.voyager.core.lifecycle.LifecycleEffect
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow

import kotlin.random.Random
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay

import unnamed.UiState

/**
 * exchangeId is the screen's only input; every load and the cancel request send it with the
 * current session token.
 */
class Transaction(private val exchangeId: Int) : Screen {

    // Random suffix gives every instance its own key
    override val key = super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

    @Composable
    override fun Content() {
        // Holds a placeholder Exchange(0) until the first load arrives; neverEqualPolicy makes
        // every assignment count as a change, even of an equal value, so each refresh recomposes
        // whatever reads it.
        val exchange = remember { mutableStateOf(Exchange(0), neverEqualPolicy()) }
        // Stays true until a load succeeds or the first load fails; while it is true the top bar
        // hides the cancel action.
        val loading = remember { mutableStateOf(true) }
        val cancelDialog = remember { mutableStateOf(false) }
        val navigator = LocalNavigator.currentOrThrow

        // Runs the first, non-silent load when the screen starts, so a failure here shows the
        // error and closes the screen.
        LifecycleEffect(
            onStarted = { loadExchange(false, exchange, loading, navigator) }
        )
        // Silently refresh the exchange every 30 seconds
        LaunchedEffect(true) {
            // The loop ends only when the effect is cancelled, which happens when Content leaves
            // the composition; the constant key keeps recomposition from restarting it.
            while (true) {
                delay(30000)
                // Silent, so a failed refresh is ignored and the last loaded exchange and the
                // loading flag stay as they were.
                loadExchange(true, exchange, loading, navigator)
            }
        }

        val scrollState = rememberScrollState()
        Box(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            // ContentTopBar and TransactionContentBody return lambdas that are built here and
            // handed to the Scaffold; the body lambda is invoked with the Scaffold's padding
            // values.
            Scaffold(
                modifier = Modifier.fillMaxHeight(),
                topBar = ContentTopBar(
                    loading = loading,
                    exchange = exchange,
                    navigator = navigator,
                    cancelDialog = cancelDialog
                ),
                content = { TransactionContentBody(
                    scrollStateVertical = scrollState,
                    loading = loading,
                    transaction = this@Transaction,
                    exchange = exchange
                )(it) }
            )
            // Drawn after the Scaffold inside the same Box, so the overlay sits on top of the
            // whole screen.
            if (cancelDialog.value) {
                CancelDialog(
                    cancelDialog = cancelDialog,
                    exchange = exchange,
                    loading = loading,
                    navigator = navigator
                )
            }
        }
    }

    /**
     * Lists the description, then one read-only field per entry of extra, then one full-width
     * button per link. Each field's text is forced left to right whatever the layout direction,
     * and the value is shown both inside the field and as its leading text.
     */
    @Composable
    fun TransactionHeader(exchange: MutableState<Exchange>) {
        Text(exchange.value.desc)

        Spacer(modifier = Modifier.height(50.dp))

        for ((label, value) in exchange.value.extra) {
            // onValueChange does nothing because the field is read-only; its text changes only
            // when the exchange is replaced.
            OutlinedTextField(
                value = value,
                onValueChange = { },
                textStyle = TextStyle(textDirection = TextDirection.Ltr),
                readOnly = true,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(label)
                },
                leadingIcon = {
                    Text(value)
                },
                trailingIcon = { TransactionHeaderCopyButton(value)() },
            )
            Spacer(modifier = Modifier.height(20.dp))
        }

        for (link in exchange.value.links) {
            // Remembered per link, so the same click lambda is reused across recompositions and
            // rebuilt only when the link changes.
            val openUrl = remember(link) { {
                UiState.mmBridge.openLink(link.url)
            } }
            Button(
                onClick = openUrl,
                modifier = Modifier.height(50.dp).fillMaxWidth(),
            ) {
                // The title builder returns a Button-content lambda, which is invoked here with
                // the Button's RowScope.
                TransactionHeaderLinkTitle(link)(this)
            }
            Spacer(modifier = Modifier.height(20.dp))
        }
    }

    /**
     * The top bar as a plain lambda: the title, the back arrow and, while the payment is still
     * open, the cancel action.
     */
    private fun ContentTopBar(
        loading: MutableState<Boolean>,
        exchange: MutableState<Exchange>,
        navigator: Navigator,
        cancelDialog: MutableState<Boolean>
    ): @Composable () -> Unit = {
        TopAppBar(
            title = { TransactionHeaderName(exchange.value.title)() },
            navigationIcon = {
                IconButton(onClick = { navigator.pop() }) {
                    // A null content description leaves the icon unlabelled for accessibility
                    // services.
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                if (!loading.value && exchange.value.completed == 0 && exchange.value.expired == 0)
                    TextButton(onClick = { cancelDialog.value = true }, content = ComposableSingletons.cancelLabel)
            }
        )
    }

    /**
     * Counts down once per second from seconds to zero and shows the remaining time as
     * minutes:seconds above a fixed caption. For example, 125 seconds shows 02:05. At 0 the effect
     * returns early, so 00:00 stays on screen.
     */
    @Composable
    fun Timer(seconds: Long) {
        // Keyed on seconds, so passing a new starting value restarts the count from that value.
        val time = remember(seconds) { mutableStateOf(seconds) }
        // Keyed on the current count, so each decrement changes the key and relaunches the effect
        // for the next one-second tick, until the count reaches zero.
        LaunchedEffect(time.timerSeconds()) {
            if (time.timerSeconds() <= 0) return@LaunchedEffect
            delay(1000)
            time.setTimerSeconds(time.timerSeconds() - 1)
        }

        // toComponents splits the total into whole minutes and the leftover seconds (0 to 59).
        // Minutes are not folded into hours, so 3700 seconds gives 61 and 40.
        val duration = time.timerSeconds().toDuration(DurationUnit.SECONDS).toComponents { minutes, seconds, _ -> minutes to seconds }
        val minutes = duration.first.toString()
        val seconds = duration.second.toString()

        Column(
            modifier = Modifier.padding(30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each part below 10 gets a leading zero. Larger minute counts print in full, so 6000
            // seconds shows as 100:00.
            Text(
                text = "${if (duration.first < 10) "0$minutes" else minutes}:${if (duration.second < 10) "0$seconds" else seconds}",
                modifier = Modifier.fillMaxWidth().padding(10.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = "در انتظار پرداخت",
                modifier = Modifier.fillMaxWidth().padding(10.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )
        }
    }

    /**
     * Thin accessors over the countdown state, used only by Timer.
     */
    private fun MutableState<Long>.timerSeconds() = value
    private fun MutableState<Long>.setTimerSeconds(value: Long) {
        this.value = value
    }

    /**
     * Full-screen overlay: a half-transparent scrim behind a card 80% of the available width,
     * holding the confirmation built by CancelDialogCard.
     */
    @Composable
    fun CancelDialog(
        cancelDialog: MutableState<Boolean>,
        exchange: MutableState<Exchange>,
        loading: MutableState<Boolean>,
        navigator: Navigator
    ) {
        Box(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Surface(
                color = MaterialTheme.colorScheme.scrim,
                modifier = Modifier.fillMaxHeight().fillMaxWidth().alpha(0.5f),
            ) { }
            Card(
                modifier = Modifier.fillMaxWidth(0.8f),
                content = CancelDialogCard(
                    cancelDialog = cancelDialog,
                    loading = loading,
                    transaction = this@Transaction,
                    navigator = navigator
                )
            )
        }
    }

    /**
     * The cancel dialog's card content as a plain lambda: "no" closes the dialog, "yes" cancels
     * this exchange and leaves the screen once that succeeds.
     */
    private fun CancelDialogCard(
        cancelDialog: MutableState<Boolean>,
        loading: MutableState<Boolean>,
        transaction: Transaction,
        navigator: Navigator
    ): @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "آیا از لغو این تراکنش اطمینان دارید؟",
                modifier = Modifier.padding(5.dp)
            )
            Spacer(modifier = Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                // Only closes the dialog; loading and the exchange stay as they are.
                TextButton(onClick = { cancelDialog.value = false }, content = ComposableSingletons.noLabel)
                Spacer(modifier = Modifier.weight(1f))
                // Sets loading first so the top bar hides the cancel action while the request
                // runs, then closes the dialog at once.
                TextButton(onClick = {
                    loading.value = true
                    cancelDialog.value = false
                    CancelExchange(UiState.session.value.token, transaction.exchangeId, {
                        // Leaves the screen on success without reloading the exchange.
                        navigator.pop()
                    }, {
                        // The error goes to the shared snackbar field, and loading is cleared so
                        // the cancel action can show again.
                        UiState.snackError = it
                        loading.value = false
                    })
                }, content = ComposableSingletons.yesLabel)
            }
        }
    }

    /**
     * Requests the exchange for exchangeId with the current session token. On success it replaces
     * the shown exchange and clears loading. A failure is ignored when silent; otherwise it posts
     * the error, clears loading and pops the screen, so a failed non-silent load leaves the
     * screen.
     */
    private fun loadExchange(
        silent: Boolean,
        exchange: MutableState<Exchange>,
        loading: MutableState<Boolean>,
        navigator: Navigator
    ) {
        Exchange(
            UiState.session.value.token,
            exchangeId,
            {
                exchange.value = it
                loading.value = false
            },
            {
                if (!silent) {
                    UiState.snackError = it
                    loading.value = false
                    navigator.pop()
                }
            }
        )
    }
}
