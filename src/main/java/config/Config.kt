/*
 * Keeps the app's persisted configuration behind one object backed by a shared settings store.
 * Typed properties read or write a single key on each access, and list-valued keys hold JSON
 * arrays decoded by a lenient Json instance. Servers are stored as an id list under "servers-list"
 * plus one JSON entry per "server-$id". initSettings copies bundled defaults in at startup, and
 * ConfigCat values can later overwrite keys; both paths, like saveRemoteConfig, write only when
 * the incoming "version" is higher than the stored one. Compose helpers expose single keys as
 * state that writes itself back.
 */
package config

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow

import api.requests.models.Info
import api.requests.models.Session

import com.configcat.ConfigCatClient
import com.configcat.manualPoll
import com.configcat.log.LogLevel

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import tornetor.composeapp.generated.resources.Res

/**
 * Unknown keys in stored or bundled JSON are skipped instead of failing the decode, so stored
 * objects tolerate extra fields.
 */
private val json = Json {
    ignoreUnknownKeys = true
}
val multiSettings = MySettings()

object Config {
    private fun getMultiSettings() = multiSettings

    /* ***********************
    ******** Settings ********
    *********************** */
    var theme: Theme = getMultiSettings().getInt("theme", 0).let { Theme.values()[it] }
        set(value) {
            // The ordinal written here is what the initializer maps back through Theme.values(),
            // so Dark persists as 1 and reads back as Dark.
            if (field == value)
                return
            field = value
            getMultiSettings().putInt("theme", value.ordinal)
        }

    var session: Session = Session(0)
        get() {
            // Re-read from settings on every access, as a new instance that the setter writes even
            // when the caller changed it in place; an empty string means nothing is stored, and
            // the value held (Session(0)) is returned, which the setter skips.
            val str = getMultiSettings().getString("session", "")
            if (str != "")
                return json.decodeFromString(str)
            return field
        }
        set(value) {
            // Skips the write only for the default held while nothing is stored.
            if (field == value)
                return
            getMultiSettings().putString("session", json.encodeToString(value))
        }

    var info: Info = Info()
        get() {
            val str = getMultiSettings().getString("info", "")
            if (str != "")
                return json.decodeFromString(str)
            return field
        }
        set(value) {
            // As with session, the comparison is against the initial Info(), which this setter
            // never replaces, so only a value equal to Info() is skipped.
            if (field == value)
                return
            getMultiSettings().putString("info", json.encodeToString(value))
        }

    // Reads and decodes the whole info entry from settings on every call.
    fun isDebug() = info.debug

    /* *************************
    ******** Data Class ********
    ************************* */
    val servers get() = let {
        // Ids with no stored server entry are dropped, so with "servers-list" set to ["a","b"] and
        // only "server-a" present, the result holds one server. The list is rebuilt from settings
        // on every access.
        val listStr = getMultiSettings().getString("servers-list", "[]")
        val list = json.decodeFromString<List<String>>(listStr)
        val servers = mutableListOf<Server>()
        for (id in list) {
            val str = getMultiSettings().getString("server-$id", "")
            if (str != "")
                servers.add(json.decodeFromString(str))
        }
        servers.toList()
    }

    // Like bridges, middles and exits, this is decoded fresh on each access from a JSON array
    // string, and an unset key gives an empty list.
    val signatures get() = let {
        json.decodeFromString<List<String>>(getMultiSettings().getString("signatures", "[]"))
    }

    val bridges get() = let {
        json.decodeFromString<List<String>>(getMultiSettings().getString("bridges", "[]"))
    }

    val middles get() = let {
        json.decodeFromString<List<String>>(getMultiSettings().getString("middles", "[]"))
    }

    fun getReferralText() = getMultiSettings().getString("referralText", "")

    val exits get() = let {
        json.decodeFromString<List<String>>(getMultiSettings().getString("exits", "[]"))
    }

    // An empty string means no selection, which selectedServer treats like an id that matches
    // nothing.
    var selectedServerId: String
        get() = getMultiSettings().getString("selectedServerId", "")
        set(value) = getMultiSettings().putString("selectedServerId", value)

    var fastestServer: Boolean
        get() = getMultiSettings().getBoolean("fastestServer", true)
        set(value) = getMultiSettings().putBoolean("fastestServer", value)

    var freeServer: Boolean
        get() = getMultiSettings().getBoolean("freeServer", false)
        set(value) = getMultiSettings().putBoolean("freeServer", value)

    var forceReload: Boolean
        get() = getMultiSettings().getBoolean("forceReload", false)
        set(value) = getMultiSettings().putBoolean("forceReload", value)

    // When the stored id matches no server, the first server is used, and a default Server() is
    // used when the list is empty. On this fallback path servers is read and decoded twice.
    val selectedServer get() = servers.find { it.id == selectedServerId } ?: servers.run {
        if (isNotEmpty())
            this[0]
        else
            Server()
    }

    var blockAds: Boolean
        get() = getMultiSettings().getBoolean("blockAds", true)
        set(value) = getMultiSettings().putBoolean("blockAds", value)

    var blockIrAds: Boolean
        get() = getMultiSettings().getBoolean("blockIrAds", false)
        set(value) = getMultiSettings().putBoolean("blockIrAds", value)

    fun getString(name: String, def: String) = getMultiSettings().getString(name, def)

    // Writes the state back to the settings whenever it changes.
    @Composable
    fun getBooleanState(name: String, def: Boolean): MutableState<Boolean> {
        // remember keeps the value from the first composition, so later changes to the key by
        // other code are not shown in this state.
        val state = remember { mutableStateOf(getMultiSettings().getBoolean(name, def)) }
        // snapshotFlow also emits the current value, so it is written once at start; collection
        // is launched once and stops when the composition leaves.
        LaunchedEffect(state) {
            snapshotFlow { state.value }.onEach { getMultiSettings().putBoolean(name, it) }
                .launchIn(this)
        }
        return state
    }

    // Writes the state back to the settings whenever it changes.
    @Composable
    fun getStringState(name: String, def: String): MutableState<String> {
        val state = remember { mutableStateOf(getMultiSettings().getString(name, def)) }
        // Same write-back as getBooleanState, including one write of the loaded value at start.
        LaunchedEffect(state) {
            snapshotFlow { state.value }.onEach { getMultiSettings().putString(name, it) }
                .launchIn(this)
        }
        return state
    }

    /* ************************
    ******** Remote Config ********
    ************************ */
    // Locked with loadConfigCat's write: the one landing last compares against what the other wrote
    @Synchronized
    fun saveRemoteConfig(config: HashMap<String, String>) {
        // The map must hold an integer "version". A missing key or a non-numeric value throws
        // before anything is written. When the version is newer, every entry, the version
        // included, is stored as a string.
        val remoteVersion = config["version"]!!.toInt()
        val currentVersion = getMultiSettings().getInt("version", 0)
        if (remoteVersion > currentVersion)
            for ((key, value) in config)
                getMultiSettings().putString(key, value)
    }

    fun loadConfigCat() {
        // With manual polling nothing is fetched until forceRefresh below.
        val client = ConfigCatClient("YOUR_CONFIGCAT_SDK_KEY") {
            pollingMode = manualPoll()
            logLevel = LogLevel.WARNING
        }
        GlobalScope.launch {
            client.forceRefresh()
            // A missing or non-Int version flag counts as 0, and 0 never passes the greater-than
            // check against a stored version of 0 or more.
            val remoteVersion = client.getAnyValue("version", 0) as? Int ?: 0
            // this@Config is needed because inside launch this is the coroutine scope. Locking
            // Config shares the monitor that @Synchronized uses on saveRemoteConfig.
            synchronized(this@Config) {
                val currentVersion = getMultiSettings().getInt("version", 0)
                if (remoteVersion > currentVersion) {
                    for (key in client.getAllKeys())
                        // Every flag value is stored through toString, so non-string flags are
                        // kept as their text form.
                        getMultiSettings().putString(key, client.getAnyValue(key, "").toString())
                }
            }
        }
    }

    enum class Theme {
        System, Dark, Light
    }
}

/**
 * Migration runs only when the raw store has "initiated" set to "true", and the raw store is then
 * cleared, so the copy is not repeated. Missing session and info are copied as empty strings,
 * which Config's getters treat as unset.
 */
suspend fun initSettings() {
    // Move values from the old unencrypted store into the encrypted one
    if (getRawSettings().getString("initiated", "") == "true") {
        getEncryptedSettings().putString("session", getRawSettings().getString("session", ""))
        getEncryptedSettings().putString("warpAccount", getRawSettings().getString("warpAccount", "{}"))
        getEncryptedSettings().putString("info", getRawSettings().getString("info", ""))
        getRawSettings().clear()
    }
    // The bundled config.json must be a flat string map with a numeric "version". When that
    // version is higher than the stored one, the bundled relay lists and every entry are written.
    val current = json.decodeFromString<Map<String, String>>(readTextResource("files/config.json"))
    val version = current["version"]!!.toInt()
    println("version: " + version + ": " + multiSettings.getInt("version", 0) + " " + multiSettings.getString("servers-list", "[]"))
    if (version > multiSettings.getInt("version", 0)) {
        multiSettings.putString("bridges", readTextResource("files/bridges.json"))
        multiSettings.putString("middles", readTextResource("files/middles.json"))
        multiSettings.putString("exits", readTextResource("files/exits.json"))
        for (entry in current) {
            multiSettings.putString(entry.key, entry.value)
        }
    }
}
suspend fun readTextResource(path: String): String {
    // The resource bytes are decoded as UTF-8.
    return Res.readBytes(path).decodeToString()
}
