// Stand-in for the log level of ConfigCat's Kotlin client (com.configcat.log.LogLevel), which is
// not served: the level Config.loadConfigCat names, mapped to the served Java client's level.
package com.configcat.log

enum class LogLevel(val javaLevel: com.configcat.LogLevel) {
    WARNING(com.configcat.LogLevel.WARNING),
}
