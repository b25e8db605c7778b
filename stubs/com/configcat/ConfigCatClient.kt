// Stand-in for ConfigCat's Kotlin client (com.configcat.ConfigCatClient(sdkKey) { ... }), which is
// not served: the members Config.loadConfigCat calls, handed on to the served Java client
// (com.configcat:configcat-java-client). The Java class of the same name is what does the work.
// ConfigCat's server can't be had: its settings come from configcat/config.json on the class path
// (the client's local overrides, with no network tried).
package com.configcat

class ConfigCatKotlinOptions {
    var pollingMode: PollingMode = PollingModes.autoPoll()
    var logLevel: com.configcat.log.LogLevel = com.configcat.log.LogLevel.WARNING
}

class ConfigCatKotlinClient(private val client: ConfigCatClient) {
    fun forceRefresh(): RefreshResult = client.forceRefresh()

    // The setting's value in its own type, or defaultValue when there is none
    fun getAnyValue(key: String, defaultValue: Any?): Any? = client.allValues[key] ?: defaultValue

    fun getAllKeys(): Collection<String> = client.allKeys
}

fun ConfigCatClient(sdkKey: String, block: ConfigCatKotlinOptions.() -> Unit): ConfigCatKotlinClient {
    val options = ConfigCatKotlinOptions().apply(block)
    return ConfigCatKotlinClient(ConfigCatClient.get(sdkKey) {
        it.pollingMode(options.pollingMode)
        it.logLevel(options.logLevel.javaLevel)
        it.flagOverrides(OverrideDataSourceBuilder.classPathResource("configcat/config.json"), OverrideBehaviour.LOCAL_ONLY)
    })
}

fun manualPoll(): PollingMode = PollingModes.manualPoll()
