/*
 * Deposit screen: when started, it loads the user's payment gateways and past exchanges with one
 * Exchanges request. It then lets the user enter an amount and start a new exchange through one of
 * the gateways. Content owns the shared state (the exchange list, the IRT and crypto gateway lists
 * and the history loading flag) and hands it down through DepositContent to DepositHeader and
 * History, which only read it. DepositHeader keeps its own amount text and busy flag; a gateway
 * tap sends NewExchange with that amount and, on success, pushes a Transaction screen for the
 * returned id. History cards push the same Transaction screen for an existing exchange.
 */
package screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp

import api.requests.models.Exchange
import api.requests.models.Exchanges
import api.requests.models.NewExchange
import api.requests.models.PaymentGateway

import cafe.adriel.voyager.core.lifecycle.LifecycleEffect
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow

import kotlin.random.Random

import unnamed.UiState

import utils.formatWithSeparator
import utils.isNumber

class Deposit : Screen {
    /**
     * Adds a random double to the default key, so that two Deposit instances on the navigator
     * stack are unlikely to share a key.
     */
    override val key: ScreenKey = super.key + Random.nextDouble(
        Double.MIN_VALUE,
        Double.MAX_VALUE
    )

    @Composable
    override fun Content() {
        // The states live here rather than in the children, so the request callbacks below,
        // DepositHeader and History all see the same values; remember keeps them across
        // recompositions, and replacing .value, not adding to a list, is what recomposes the
        // readers.
        val exchanges = remember { mutableStateOf<ArrayList<Exchange>>(arrayListOf()) }
        val irt = remember { mutableStateOf<ArrayList<PaymentGateway>>(arrayListOf()) }
        val crypto = remember { mutableStateOf<ArrayList<PaymentGateway>>(arrayListOf()) }
        // Starts true so History shows its spinner until Exchanges answers; both callbacks clear
        // it.
        val loading = remember { mutableStateOf(true) }
        val navigator = LocalNavigator.currentOrThrow
        // Fetches on every start with the session's token. On error the screen pops itself, since
        // it has nothing to show without gateways.
        LifecycleEffect(onStarted = {
            Exchanges(
                token = UiState.session.value.token,
                onSuccess = {
                    irt.value = it.irt
                    crypto.value = it.crypto
                    exchanges.value = it.exchanges
                    loading.value = false
                },
                onError = {
                    UiState.snackError = it
                    loading.value = false
                    navigator.pop()
                }
            )
        }, onDisposed = {})
        val scrollState = rememberScrollState()
        // Scaffold passes its inner padding as it, which DepositContent applies so the column
        // starts below the top bar.
        Scaffold(topBar = { DepositTopBar(navigator) }) {
            DepositContent(
                scrollState,
                this@Deposit,
                navigator,
                irt,
                crypto,
                loading,
                exchanges,
                it
            )
        }
    }

    @Composable
    private fun DepositTopBar(navigator: Navigator) {
        TopAppBar(
            title = { DepositTitle() },
            navigationIcon = { IconButton(onClick = { navigator.pop() }) { DepositBackIcon() } }
        )
    }

    @Composable
    private fun DepositContent(
        scrollState: ScrollState,
        screen: Deposit,
        navigator: Navigator,
        irt: MutableState<ArrayList<PaymentGateway>>,
        crypto: MutableState<ArrayList<PaymentGateway>>,
        loading: MutableState<Boolean>,
        exchanges: MutableState<ArrayList<Exchange>>,
        padding: PaddingValues
    ) {
        // Modifier order matters: the Scaffold padding sits outside the scroll, so content never
        // scrolls under the top bar, while the final 10.dp padding is inside the scrolling region
        // and moves with the content.
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(scrollState).padding(10.dp)
        ) {
            screen.DepositHeader(navigator, irt, crypto)
            Spacer(modifier = Modifier.height(10.dp))
            screen.History(loading, exchanges, navigator)
        }
    }

    /**
     * A gateway button's label: its title, and its sub line when the gateway has one.
     */
    @Composable
    private fun IrtLabel(irt: MutableState<ArrayList<PaymentGateway>>, i: Int) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // i must be a valid index into irt.value; the callers only pass indices from repeat
            // over the current list size. A gateway with an empty sub shows only its title.
            Text(irt.value[i].title)
            if (irt.value[i].sub.isNotEmpty())
                Text(irt.value[i].sub, style = MaterialTheme.typography.bodySmall)
        }
    }

    /**
     * Crypto gateways use the same PaymentGateway type as IRT ones, so their label is drawn the
     * same way.
     */
    @Composable
    private fun CryptoLabel(crypto: MutableState<ArrayList<PaymentGateway>>, i: Int) = IrtLabel(crypto, i)

    /**
     * The states are told in the words TransactionContentBody uses.
     */
    @Composable
    private fun ExchangeCardContent(exchange: Exchange) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(exchange.title, style = MaterialTheme.typography.titleMedium)
                Text(exchange.created_at, style = MaterialTheme.typography.bodySmall)
            }
            Column(horizontalAlignment = Alignment.End) {
                // The amount is turned into its decimal string before separators are inserted, and
                // a fixed unit word follows it.
                Text("${exchange.exchange_amount.toString().formatWithSeparator(',')} تومان")
                // completed is checked before expired, so an exchange with both flags set to 1
                // shows the paid label; any other combination, including flag values other than 1,
                // shows the pending label.
                if (exchange.completed == 1)
                    Text("پرداخت شده", color = MaterialTheme.colorScheme.primary)
                else if (exchange.expired == 1)
                    Text("پرداخت ناموفق", color = MaterialTheme.colorScheme.error)
                else
                    Text("در انتظار پرداخت")
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun DepositHeader(
        navigator: Navigator,
        irt: MutableState<ArrayList<PaymentGateway>>,
        crypto: MutableState<ArrayList<PaymentGateway>>
    ) {
        // Separate from the screen's loading flag: this one covers only a NewExchange request in
        // flight, and while it is true all gateway buttons are swapped for a spinner, so no second
        // request can start until the first answers.
        val loading = remember { mutableStateOf(false) }
        // Default amount text; it is sent unchanged, as a string, in NewExchange.
        val amount = remember { mutableStateOf("100") }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            OutlinedTextField(
                value = amount.value,
                onValueChange = { newText ->
                    val amountValue = newText.toLongOrNull().let {
                        if (it == null) {
                            0L
                        } else {
                            it
                        }
                    }
                    if (newText.isNumber()) {
                        // New text is kept only when isNumber accepts it and its value is under
                        // 1000; otherwise the state keeps the old text and the keystroke is
                        // dropped. For example, "999" is accepted, while "1000" is rejected. An
                        // empty field parses to 0 and is kept only if isNumber accepts an empty
                        // string.
                        if (amountValue < 1000L) {
                            amount.value = newText
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                readOnly = false,
                textStyle = TextStyle(textDirection = TextDirection.Ltr),
                label = { DepositAmountLabel() },
                trailingIcon = { DepositAmountUnit() },
                isError = false,
                visualTransformation = AmountVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            Spacer(modifier = Modifier.height(10.dp))
            if (loading.value) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(10.dp)
                        .height(30.dp)
                        .width(30.dp)
                )
            } else {
                // One full-width button per IRT gateway, built by index, so the same index picks
                // both the gateway's action and its label. Inside onSuccess and onError, it is the
                // callback's argument (the created exchange or the error), not the index.
                if (irt.value.size > 0) {
                    repeat(irt.value.size) {
                        Button(
                            onClick = {
                                loading.value = true
                                NewExchange(
                                    token = UiState.session.value.token,
                                    amount = amount.value,
                                    action = irt.value[it].action,
                                    onSuccess = {
                                        navigator.push(Transaction(it.id))
                                        loading.value = false
                                    },
                                    onError = {
                                        loading.value = false
                                        UiState.snackError = it
                                    }
                                )
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            IrtLabel(irt, it)
                        }
                        Spacer(modifier = Modifier.height(5.dp))
                    }
                    Spacer(modifier = Modifier.height(5.dp))
                }
                // The crypto section, with its labelled divider, appears only when at least one
                // crypto gateway came back.
                if (crypto.value.size > 0) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Divider(modifier = Modifier.weight(1f))
                        Text(
                            text = "پرداخت با رمز ارز",
                            modifier = Modifier.padding(10.dp),
                            style = MaterialTheme.typography.bodySmall,
                        )
                        Divider(modifier = Modifier.weight(1f))
                    }
                    // At most two buttons per row, and weight(1f) makes the buttons in a row share
                    // its width, so three gateways give one row of two and one row of one.
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalArrangement = Arrangement.Top,
                        maxItemsInEachRow = 2
                    ) {
                        repeat(crypto.value.size) {
                            // Same request flow as the IRT buttons; only the gateway list and the
                            // button style differ.
                            FilledTonalButton(
                                onClick = {
                                    loading.value = true
                                    NewExchange(
                                        token = UiState.session.value.token,
                                        amount = amount.value,
                                        action = crypto.value[it].action,
                                        onSuccess = {
                                            navigator.push(Transaction(it.id))
                                            loading.value = false
                                        },
                                        onError = {
                                            loading.value = false
                                            UiState.snackError = it
                                        }
                                    )
                                },
                                modifier = Modifier
                                    .padding(4.dp)
                                    .weight(1f)
                            ) {
                                CryptoLabel(crypto, it)
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun History(
        loading: MutableState<Boolean>,
        exchanges: MutableState<ArrayList<Exchange>>,
        navigator: Navigator
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Divider(modifier = Modifier.weight(1f))
                Text(
                    text = "تاریخچه",
                    modifier = Modifier.padding(10.dp)
                )
                Divider(modifier = Modifier.weight(1f))
            }
            // This flag is the screen's and is cleared by the Exchanges callbacks; on error the
            // screen pops itself, so the placeholder below shows only after a successful load that
            // returned no exchanges.
            if (loading.value) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .width(30.dp)
                        .height(30.dp)
                )
            } else if (!loading.value && exchanges.value.isEmpty()) {
                Text(
                    text = "هنوز تراکنشی ثبت نشده",
                    modifier = Modifier.padding(20.dp),
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                // Cards appear in the order the list came back.
                exchanges.value.forEach {
                    ExchangeView(it, navigator)
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }
    }

    @Composable
    fun ExchangeView(exchange: Exchange, navigator: Navigator) {
        Card(
            onClick = { navigator.push(Transaction(exchange.id)) },
            modifier = Modifier.fillMaxWidth()
        ) {
            ExchangeCardContent(exchange)
        }
    }

    /**
     * Nested, not inner, so it holds no reference to the Deposit screen; the header builds a new
     * instance on each recomposition.
     */
    class AmountVisualTransformation : VisualTransformation {
        override fun filter(text: AnnotatedString): TransformedText {
            // The displayed text is the field's digits parsed as a Long and formatted; text that
            // does not parse, including an empty field, is displayed as the formatting of 0.
            return TransformedText(
                AnnotatedString(text.text.toLongOrNull().formatWithComma()),
                object : OffsetMapping {
                    override fun originalToTransformed(offset: Int): Int =
                        text.text.toLongOrNull().formatWithComma().length
                    override fun transformedToOriginal(offset: Int): Int = text.length
                }
            )
        }
        /**
         * Null, from text that did not parse, becomes 0 before formatting.
         */
        fun Long?.formatWithComma() = (this ?: 0L).toString().formatWithSeparator(',')
    }

}
