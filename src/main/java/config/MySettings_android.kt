/*
 * Lazily builds each Settings store from the application context on first request and caches it in
 * a file-level variable, so later calls reuse the same instance.
 */
package config

import com.russhwolf.settings.Settings
import org.tornetor.MyApplication
import org.tornetor.Setting

private var _encryptedSettings : Settings? = null
private var _rawSettings : Settings? = null
fun getEncryptedSettings() : Settings {
    if (null == _encryptedSettings) {
        _encryptedSettings =  Setting.GetEncryptedSettings(MyApplication.context)
    }
    return _encryptedSettings!!
}
fun getRawSettings() : Settings {
    if (null == _rawSettings) {
        _rawSettings =  Setting.GetRawSettings(MyApplication.context)
    }
    return _rawSettings!!
}
