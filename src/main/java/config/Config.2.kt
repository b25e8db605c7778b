package config

import tornetor.composeapp.generated.resources.Res
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

private val json = Json {
    ignoreUnknownKeys = true
}
val multiSettings = MySettings()

/**
 * Runs on every start. Old plaintext values are copied into the encrypted store once, then bundled
 * server lists load only when files/config.json carries a newer version.
 */
suspend fun initSettings() {
    // Move values from the old unencrypted store into the encrypted one
    if (getRawSettings().getString("initiated", "") == "true") {
        getEncryptedSettings().putString("session", getRawSettings().getString("session", ""))
        getEncryptedSettings().putString("warpAccount", getRawSettings().getString("warpAccount", ""))
        getEncryptedSettings().putString("info", getRawSettings().getString("info", ""))
        // Clearing the raw store removes "initiated", so the copy above runs only once.
        getRawSettings().clear()
    }
    val current = json.decodeFromString<Map<String, String>>(readTextResource("files/config.json"))
    // A missing or non-numeric "version" throws here.
    val version = current["version"]!!.toInt()
    println("version: " + version + ": " + multiSettings.getInt("version", 0) + " " + multiSettings.getString("servers-list", "[]"))
    if (version > multiSettings.getInt("version", 0)) {
        multiSettings.putString("bridges", readTextResource("files/bridges.json"))
        multiSettings.putString("middles", readTextResource("files/middles.json"))
        multiSettings.putString("exits", readTextResource("files/exits.json"))
        // Every key, including "version", is written, so the stored version catches up and later
        // starts skip this block.
        for (entry in current) {
            multiSettings.putString(entry.key, entry.value)
        }
    }
}
suspend fun readTextResource(path: String): String {
    return Res.readBytes(path).decodeToString()
}
