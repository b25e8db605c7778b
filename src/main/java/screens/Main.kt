/*
 * Builds the app's home screen: a side drawer, a top bar, a scrollable body with the server
 * picker, connect button, status and traffic cards, a bottom bar with download and upload rates,
 * and two overlays for starting a session and announcing updates. Content wraps a Scaffold in a
 * ModalNavigationDrawer, then composes MainOverlay and UpdateDialog after it. Most values come
 * from the shared UiState object: session, info, selectedServer, fastestServerSelected and
 * connectionState. The rate and traffic strings come from unnamed.Main. A session must exist
 * before loadInfo fetches account info with its token, and the connect button then passes that
 * token, along with the chosen server, to UiState.mmBridge.startVpn.
 */
package screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.ApiHelper
import cafe.adriel.voyager.core.lifecycle.LifecycleEffect
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import config.Config
import config.multiSettings
import tornetor.composeapp.generated.resources.Res
import tornetor.composeapp.generated.resources.download
import tornetor.composeapp.generated.resources.icon_foreground
import tornetor.composeapp.generated.resources.instagram
import tornetor.composeapp.generated.resources.satellite
import tornetor.composeapp.generated.resources.telegram
import tornetor.composeapp.generated.resources.upload
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import unnamed.ConnectionState
import unnamed.Constants
import unnamed.UiState

/**
 * A Voyager Screen. Its internal composables are reached through a Main reference passed into
 * bodyContent and bottomBarContent, so they run with this instance as their receiver.
 */
class Main : Screen {
    /**
     * Appends a random double to the inherited key, so separately created Main instances almost
     * never share a screen key.
     */
    override val key: ScreenKey = super.key + Random.nextDouble(Double.MIN_VALUE, Double.MAX_VALUE)

    @Composable
    override fun Content() {
        // The drawer starts closed on each new composition of this screen. The top bar's menu
        // button opens it.
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        // Opening the drawer is a suspend call, so the click handler launches it in this
        // composition-bound scope.
        val coroutineScope = rememberCoroutineScope()
        ModalNavigationDrawer(
            drawerContent = {
                Drawer(drawerState)
            },
            modifier = Modifier,
            drawerState = drawerState,
        ) {
            Scaffold(
                topBar = { topBarContent(coroutineScope, drawerState) },
                bottomBar = { bottomBarContent(this) },
                content = { bodyContent(this, it) }
            )
        }
        // These two are emitted after the drawer in the same content. When they show full-size
        // content, it comes later than the main layout.
        MainOverlay()
        UpdateDialog()
    }

    // The default argument creates the WARP account while composing.
    @Composable
    private fun MainOverlay(warpAccount: Unit = ApiHelper.createWarpAccount()) {
        // True while a session request is in flight. Remembered state, so it resets if MainOverlay
        // leaves the composition.
        val startingSession = remember { mutableStateOf(false) }
        // Set when the last session request failed and cleared when one succeeds. Together with
        // startingSession, it selects which of the overlay's views shows.
        val startingSessionFailed = remember { mutableStateOf(false) }

        // On screen start, a session is requested only when none exists (id 0), none is in flight
        // and no earlier attempt failed. Every other case, including a failed attempt, calls
        // loadInfo with the current session token.
        LifecycleEffect(
            onStarted = {
                if (UiState.session.value.id == 0 && !startingSession.value && !startingSessionFailed.value) {
                    startSession(startingSession, startingSessionFailed)
                } else {
                    loadInfo()
                }
            },
            onDisposed = { },
        )

        // Reading UiState.session here means that once startSession stores a session with a
        // non-zero id, recomposition makes the overlay emit nothing.
        if (UiState.session.value.id != 0)
            return

        // Fills the screen with an opaque background. The no-op clickable consumes taps, so the
        // layout underneath cannot be used until a session exists.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .clickable(enabled = true, onClick = {})
                .background(MaterialTheme.colorScheme.background)
        ) {
            Column(
                modifier = Modifier.fillMaxHeight().fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(Res.drawable.icon_foreground),
                    contentDescription = "Sample",
                    modifier = Modifier.width(120.dp).height(120.dp)
                )
                // A spinner with a connecting message while the request runs.
                if (startingSession.value)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(
                            modifier = Modifier.width(30.dp).height(30.dp)
                        )
                        Text(
                            text = "در حال اتصال به سرور",
                            modifier = Modifier.padding(20.dp),
                            color = MaterialTheme.colorScheme.onBackground
                        )
                    }
                // The error text and the retry button appear only when no request is running and
                // the last one failed. Pressing retry sets startingSession to true, which hides
                // this block at once.
                if (!startingSession.value && startingSessionFailed.value) {
                    Text(
                        text = "خطا در اتصال به سرور",
                        modifier = Modifier.padding(20.dp),
                        color = MaterialTheme.colorScheme.error
                    )
                    Button(onClick = {
                        startSession(startingSession, startingSessionFailed)
                    }) {
                        Text(
                            text = "تلاش مجدد",
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs asynchronously in three steps: it marks the request as in progress, asks mmBridge for a
     * device fingerprint, then sends that fingerprint with the platform to ApiHelper.newSession.
     * On success it clears both flags, stores the session and chains loadInfo so info is fetched
     * with the new token. On error it only logs and marks the attempt failed.
     * startingSessionFailed is not reset when a retry begins, but the error UI still hides because
     * it also requires startingSession to be false.
     */
    private fun startSession(startingSession: MutableState<Boolean>, startingSessionFailed: MutableState<Boolean>) {
        startingSession.value = true
        UiState.mmBridge.deviceFingerprint { fingerprint ->
            ApiHelper.newSession(fingerprint, UiState.mmBridge.platform(), { session ->
                startingSession.value = false
                startingSessionFailed.value = false
                UiState.session.value = session
                loadInfo()
            }, { error ->
                println("session error: $error")
                startingSession.value = false
                startingSessionFailed.value = true
            })
        }
    }

    /**
     * Fetches account info with the current session token and replaces UiState.info on success. On
     * error it only prints, so the previous info stays on screen.
     */
    fun loadInfo() {
        ApiHelper.getInfo(UiState.session.value.token, { info ->
            UiState.info.value = info
        }, { error ->
            println("info error: $error")
        })
    }

    @Composable
    private fun Drawer(state: DrawerState) {
        // Push-style navigation for the drawer's screen buttons.
        val navigator = LocalNavigator.currentOrThrow
        // The drawer is closed from this scope because DrawerState.close is a suspend call.
        val scope = rememberCoroutineScope()
        // Each link is read from settings with an empty default on every composition of the
        // drawer. An empty value hides its button.
        val androidUrl = multiSettings.getString("androidUrl", "")
        val windowsUrl = multiSettings.getString("windowsUrl", "")
        val telegram = multiSettings.getString("telegram", "")
        val instagram = multiSettings.getString("instagram", "")
        val support = multiSettings.getString("support", "")
        ModalDrawerSheet(
            modifier = Modifier.width(240.dp).fillMaxHeight()
        ) {
            Column(modifier = Modifier.padding(8.dp).verticalScroll(rememberScrollState())) {
                // When both URLs are set, androidUrl is opened; windowsUrl is used only when
                // androidUrl is empty.
                if (windowsUrl.isNotEmpty() || androidUrl.isNotEmpty()) {
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            scope.launch {
                                // The close animation runs in a coroutine, so openLink is called
                                // right away without waiting for the drawer to finish closing.
                                state.close()
                            }
                            UiState.mmBridge.openLink(androidUrl.ifEmpty { windowsUrl })
                        },
                    ) {
                        Text(
                            text = "دانلود نسخه اندروید",
                            fontSize = 14.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                }
                // Shown only when a Telegram link is stored. It closes the drawer and opens the
                // link through mmBridge.
                if (telegram.isNotEmpty()) {
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            scope.launch {
                                state.close()
                            }
                            UiState.mmBridge.openLink(telegram)
                        },
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.telegram),
                            contentDescription = "telegram",
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(modifier = Modifier.width(2.dp))
                        Text(
                            text = "کانال تلگرام",
                            fontSize = 14.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                }
                // Shown only when an Instagram link is stored. Same close-then-open pattern as the
                // other link buttons.
                if (instagram.isNotEmpty()) {
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            scope.launch {
                                state.close()
                            }
                            UiState.mmBridge.openLink(instagram)
                        },
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.instagram),
                            contentDescription = "instagram",
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(modifier = Modifier.width(2.dp))
                        Text(
                            text = "پیج اینستاگرام",
                            fontSize = 14.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                }
                // This button and the next three are always shown. They push a new screen and do
                // not close the drawer first.
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        navigator.push(Packages())
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text(
                        text = "خرید اشتراک",
                        fontSize = 14.sp
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        navigator.push(Deposit())
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text(
                        text = "افزایش موجودی کیف پول",
                        fontSize = 14.sp
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        navigator.push(About())
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text(
                        text = "درباره",
                        fontSize = 14.sp
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        navigator.push(Policy())
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Text(
                        text = "قوانین و مقررات",
                        fontSize = 14.sp
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                // Shown only when a support link is stored. It uses the secondary color to set it
                // apart from the primary navigation buttons.
                if (support.isNotEmpty()) {
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            scope.launch {
                                state.close()
                            }
                            UiState.mmBridge.openLink(support)
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
                    ) {
                        Text(
                            text = "پشتیبانی",
                            fontSize = 14.sp
                        )
                    }
                }
                // The links shown above are passed empty, so DrawerContent adds only its own
                // entries below Main's.
                DrawerContent("", "", "", "", "", scope, navigator, state)
            }
        }
    }

    @Composable
    private fun topBarContent(coroutineScope: CoroutineScope, drawerState: DrawerState) {
        // The title, menu icon content and wallet action come from MainSessionTitle, MainMenuIcon
        // and MainWalletAction. The menu icon's click opens the drawer in the scope passed in from
        // Content.
        TopAppBar(
            title = MainSessionTitle.content,
            navigationIcon = {
                IconButton(onClick = { coroutineScope.launch { drawerState.open() } }, content = MainMenuIcon.content)
            },
            actions = { MainWalletAction.content() }
        )
    }

    @Composable
    private fun bottomBarContent(main: Main) {
        // SpaceBetween puts Download and Upload at opposite ends of the bar.
        Row(
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            main.Download()
            main.Upload()
        }
    }

    @Composable
    private fun bodyContent(main: Main, padding: PaddingValues) {
        // Applies the Scaffold's inner padding so the content stays clear of the top and bottom
        // bars, and scrolls vertically when the screen is too short.
        Column(
            modifier = Modifier.fillMaxWidth().padding(padding).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            main.SelectedServer()
            main.ConnectionButton()
            main.AlignedColumn {
                main.Status()
                Spacer(modifier = Modifier.height(10.dp))
                main.Profile()
            }
        }
    }

    @Composable
    internal fun SelectedServer() {
        // Lets the buttons below push the packages, deposit and server-list screens.
        val navigator = LocalNavigator.currentOrThrow

        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A non-empty server warning takes priority. The expired-subscription text appears
            // only when there is no warning and remainingTraffic is exactly 0. Its wording depends
            // on info.freeUse.
            if (UiState.info.value.warning.isNotEmpty()) {
                Text(
                    text = UiState.info.value.warning,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            } else if (UiState.info.value.remainingTraffic == 0L) {
                Text(
                    text = if (UiState.info.value.freeUse) "اشتراک شما به پایان رسیده است. اما همچنان می توانید از تمام سرور ها با سرعت پایین تر استفاده کنید، یا اشتراک جدید خریداری کنید." else "اشتراک شما به پایان رسیده است.",
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Button(
                    onClick = {
                        navigator.push(Packages())
                    },
                    modifier = Modifier.height(50.dp).shadow(0.dp),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Text(
                        text = "تمدید",
                        fontSize = 16.sp
                    )
                }
                Button(
                    onClick = {
                        navigator.push(Deposit())
                    },
                    modifier = Modifier.height(50.dp).shadow(0.dp),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Text(
                        text = "شارژ",
                        fontSize = 16.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            Button(
                onClick = {
                    navigator.push(ServersList())
                },
                modifier = Modifier.fillMaxWidth().height(60.dp).shadow(0.dp),
                shape = RoundedCornerShape(10.dp),
            ) {
                // With the fastest-server option on, a fixed label is shown. Otherwise the label
                // is the server name plus at most one tag, picked in order: streaming, P2P, free
                // use, each set when its flag is non-zero. For example, isStreaming=0, isP2p=1,
                // isFreeUse=1 yields the name followed by only the P2P tag. With no flag set, the
                // name is followed by a trailing space.
                val text = if (UiState.fastestServerSelected.value) "سریع‌ترین سرور" else
                    "${UiState.selectedServer.value.name} ${if (UiState.selectedServer.value.isStreaming != 0) "(سازگار با فیلترشکن ها)" else if (UiState.selectedServer.value.isP2p != 0) "(P2P)" else if (UiState.selectedServer.value.isFreeUse != 0) "(رایگان)" else ""}"
                Text(
                    text = text,
                    fontSize = 16.sp
                )
            }
        }
    }

    @Composable
    private fun AlignedColumn(content: @Composable () -> Unit) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }

    /**
     * The row is forced left-to-right, so the label, rate value and icon keep this order even when
     * the surrounding layout is right-to-left.
     */
    @Composable
    internal fun Download() =
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Ltr
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "دانلود",
                    fontSize = 15.sp,
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                )
                Text(
                    text = unnamed.Main.downRate,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                )
                Icon(
                    modifier = Modifier.padding(end = 3.dp, start = 3.dp).size(50.dp),
                    painter = painterResource(Res.drawable.download),
                    contentDescription = "download",
                    tint = MaterialTheme.colorScheme.onTertiaryContainer
                )
            }
        }

    /**
     * Mirror of Download for the upload rate, with the same left-to-right layout.
     */
    @Composable
    internal fun Upload() =
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Ltr
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "آپلود",
                    fontSize = 15.sp,
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                )
                Text(
                    text = unnamed.Main.upRate,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                )
                Icon(
                    modifier = Modifier.padding(end = 3.dp, start = 3.dp).size(50.dp),
                    painter = painterResource(Res.drawable.upload),
                    contentDescription = "upload",
                    tint = MaterialTheme.colorScheme.onTertiaryContainer
                )
            }
        }

    /**
     * Two rows of label-value pairs: used and remaining traffic, then total traffic and duration.
     * Only each value is wrapped in left-to-right layout direction, while its label follows the
     * surrounding direction.
     */
    @Composable
    internal fun Profile() =
        Card(shape = RoundedCornerShape(10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    modifier = Modifier.padding(3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    Text(
                        text = "ترافیک مصرفی",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onTertiaryContainer,
                    )
                    CompositionLocalProvider(
                        LocalLayoutDirection provides LayoutDirection.Ltr
                    ) {
                        Text(
                            text = unnamed.Main.usedTraffic,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onTertiaryContainer,
                        )
                    }
                }
                Row(
                    modifier = Modifier.padding(3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    Text(
                        text = "باقیمانده",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onTertiaryContainer,
                    )
                    CompositionLocalProvider(
                        LocalLayoutDirection provides LayoutDirection.Ltr
                    ) {
                        Text(
                            text = unnamed.Main.remainingTraffic,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onTertiaryContainer,
                        )
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    modifier = Modifier.padding(3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    Text(
                        text = "کل ترافیک",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onTertiaryContainer,
                    )
                    CompositionLocalProvider(
                        LocalLayoutDirection provides LayoutDirection.Ltr
                    ) {
                        Text(
                            text = unnamed.Main.totalTraffic,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onTertiaryContainer,
                        )
                    }
                }
                Row(
                    modifier = Modifier.padding(3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    Text(
                        text = "زمان",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onTertiaryContainer,
                    )
                    CompositionLocalProvider(
                        LocalLayoutDirection provides LayoutDirection.Ltr
                    ) {
                        Text(
                            text = unnamed.Main.duration,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onTertiaryContainer,
                        )
                    }
                }
            }

        }

    @Composable
    internal fun Status() =
        Card(shape = RoundedCornerShape(10.dp)) {
            Row(
                modifier = Modifier.padding(3.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label comes from unnamed.Main.connectionState, while ConnectionButton reads
                // UiState.connectionState.
                val connectionStateLabel = connectionStateText(unnamed.Main.connectionState)
                Box(
                    modifier = Modifier.padding(5.dp).size(33.dp).background(MaterialTheme.colorScheme.tertiaryContainer),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The icon's background is tertiary for every state except Disconnected, which
                    // gets outline. The test compares the label text, so changing the Disconnected
                    // string in connectionStateText also changes this color choice.
                    Surface(
                        shape = RoundedCornerShape(20.dp),
                        color = if (connectionStateLabel != "اتصال") MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.outline,
                    ) {
                        Icon(
                            painter = painterResource(Res.drawable.satellite),
                            contentDescription = "connection status",
                            modifier = Modifier.padding(3.dp).size(20.dp).align(Alignment.Center),
                            tint = MaterialTheme.colorScheme.onTertiaryContainer
                        )
                    }
                }
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text(
                        text = "وضعیت",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onTertiaryContainer,
                    )
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        Text(
                            text = connectionStateLabel,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onTertiaryContainer,
                        )
                    }
                }
                // A weighted spacer takes up the remaining width, so the icon and text stay at the
                // start of the card.
                Spacer(
                    modifier = Modifier.weight(1f)
                )
            }
        }

    @Composable
    internal fun ConnectionButton() {
        // With five evenly spaced gradient stops, primary holds from the center out to 75% of the
        // radius and then fades to transparent at the edge. The whole gradient is drawn at 5%
        // alpha as a soft halo behind the button.
        Box(
            modifier = Modifier
                .width(240.dp)
                .height(240.dp)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            MaterialTheme.colorScheme.primary,
                            MaterialTheme.colorScheme.primary,
                            MaterialTheme.colorScheme.primary,
                            MaterialTheme.colorScheme.primary,
                            Color.Transparent,
                        )
                    ),
                    alpha = .05f
                ),
            contentAlignment = Alignment.Center
        ) {
            // While connecting or disconnecting, a 180dp spinner rings the 170dp button, leaving
            // 5dp of stroke area around it.
            if (UiState.connectionState == ConnectionState.Connecting || UiState.connectionState == ConnectionState.Disconnecting) {
                CircularProgressIndicator(
                    modifier = Modifier.height(180.dp).width(180.dp),
                    color = Constants.primaryColor,
                    strokeWidth = 7.dp
                )
            }
            // When connected, a 180dp round surface sits behind the 170dp button and shows as a
            // 5dp ring.
            if (UiState.connectionState == ConnectionState.Connected) {
                Surface(
                    modifier = Modifier.height(180.dp).width(180.dp),
                    shape = RoundedCornerShape(90.dp),
                ) { }
            }
            if (UiState.connectionState == ConnectionState.Connected)
                // Only the Connected state gets the filled button, which stops the connection.
                // Every other state uses the tonal button below.
                Button(
                    onClick = { UiState.mmBridge.stopVpn() },
                    modifier = Modifier.height(170.dp).width(170.dp),
                    shape = RoundedCornerShape(85.dp),
                ) {
                    Text(
                        text = connectionStateText(UiState.connectionState),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            else
                FilledTonalButton(
                    onClick = {
                        if (UiState.connectionState == ConnectionState.Disconnected) {
                            // The tonal button only acts in the Disconnected state, so taps during
                            // Connecting or Disconnecting do nothing. Starting is refused when no
                            // traffic is left and free use is off. In that case the message goes
                            // to UiState.snackError and the handler returns before any state
                            // change.
                            if (UiState.info.value.remainingTraffic == 0L && !UiState.info.value.freeUse) {
                                UiState.snackError = "اشتراک شما به پایان رسیده است."
                                return@FilledTonalButton
                            }
                            // The state switches to Connecting before the server lookup, so the
                            // spinner shows while findBestServer is still running.
                            UiState.onStateChange(ConnectionState.Connecting)
                            // The fastest-server path asks for a server matching the account tier.
                            // A null result reverts the state to Disconnected. Otherwise the
                            // current ad-blocking settings from Config are copied onto the server
                            // before startVpn is called with the session token.
                            if (UiState.fastestServerSelected.value) {
                                ApiHelper.findBestServer(true, UiState.info.value.tier) { server ->
                                    if (server != null) {
                                        server.blockAds = Config.blockAds
                                        server.blockIrAds = Config.blockIrAds
                                        UiState.mmBridge.startVpn(server, UiState.session.value.token)
                                    } else {
                                        UiState.onStateChange(ConnectionState.Disconnected)
                                    }
                                }
                            } else {
                                // The ad-blocking flags are written onto the server object held in
                                // UiState.selectedServer, then that object is passed to startVpn.
                                val selectedServer = UiState.selectedServer.value
                                selectedServer.blockAds = Config.blockAds
                                selectedServer.blockIrAds = Config.blockIrAds
                                UiState.mmBridge.startVpn(selectedServer, UiState.session.value.token)
                            }
                        }
                    },
                    modifier = Modifier.height(170.dp).width(170.dp),
                    shape = RoundedCornerShape(85.dp),
                ) {
                    Text(
                        text = connectionStateText(UiState.connectionState),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
        }
    }

    /**
     * Covers all four ConnectionState values. The Disconnected text also serves as the connect
     * button's idle label and as the value Status compares against.
     */
    private fun connectionStateText(connectionState: ConnectionState) =
        when (connectionState) {
            ConnectionState.Connected -> "متصل شد"
            ConnectionState.Connecting -> "در حال اتصال"
            ConnectionState.Disconnected -> "اتصال"
            ConnectionState.Disconnecting -> "قطع اتصال"
        }

    /**
     * The defaults are read from settings on each composition. The dialog shows while it has not
     * been closed and this build's Constants.Version is at most SoftUpdateVersion. For example,
     * Version 10 with soft 10 shows it, soft 9 hides it, and the default soft value of 0 hides it
     * for any positive version.
     */
    @Composable
    fun UpdateDialog(
        softUpdateVersion: Int = multiSettings.getInt("SoftUpdateVersion", 0),
        hardUpdateVersion: Int = multiSettings.getInt("HardUpdateVersion", 0),
        updateUrl: String = multiSettings.getString("UpdateUrl", ""),
    ) {
        // Constants.Version is this build's version code
        if (!UiState.updateDialogClosed && Constants.Version <= softUpdateVersion) {
            Box(
                modifier = Modifier.fillMaxHeight().fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                // A half-transparent scrim across the full area dims the screen behind the card.
                Surface(
                    modifier = Modifier.fillMaxHeight().fillMaxWidth().alpha(0.5f),
                    color = MaterialTheme.colorScheme.scrim,
                ) {  }
                Box(
                    modifier = Modifier.padding(30.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Card {
                        Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                            Text(
                                text = "نسخه جدید منتشر شده",
                                textAlign = TextAlign.Start,
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            // Opens the stored update URL through mmBridge. It does not close the
                            // dialog.
                            Button(
                                onClick = {
                                    UiState.mmBridge.openLink(updateUrl)
                                },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.primary
                                )
                            ) {
                                Text(
                                    text = "دانلود",
                                    textAlign = TextAlign.Center,
                                    fontSize = 16.sp
                                )
                            }
                            // The close button is hidden when the hard version is Constants.Version
                            // or higher. The dialog then cannot be dismissed, and only the download
                            // button remains.
                            if (Constants.Version > hardUpdateVersion)
                                // Example: Version 10 with hard 9 shows this button, while hard 10
                                // or more leaves only the download button. Pressing it sets
                                // UiState.updateDialogClosed, which the condition at the top of
                                // UpdateDialog checks.
                                Button(
                                    onClick = {
                                        UiState.updateDialogClosed = true
                                    },
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.errorContainer,
                                        contentColor = MaterialTheme.colorScheme.onErrorContainer,
                                    ),
                                ) {
                                    Text(
                                        text = "بستن",
                                        textAlign = TextAlign.Center,
                                        fontSize = 16.sp
                                    )

                                }
                        }

                    }
                }
            }
        }
    }
}
