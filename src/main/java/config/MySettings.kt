/*
 * Typed getters and setters over the encrypted settings store; every value is kept as a string,
 * converted with toString on write and parsed on read.
 */
package config

class MySettings {

    //settings
    fun getString(name: String, def: String): String {
        return getEncryptedSettings().getString(name, def)
    }
    fun getInt(name: String, def: Int): Int {
        // Throws NumberFormatException if the stored string is not an integer.
        return getEncryptedSettings().getString(name, def.toString()).toInt()
    }
    fun getBoolean(name: String, def: Boolean): Boolean {
        // Any stored string other than "true", ignoring case, reads as false.
        return getEncryptedSettings().getString(name, def.toString()).toBoolean()
    }
    fun putString(name: String, value: String) {
        getEncryptedSettings().putString(name, value)
    }
    fun putInt(name: String, value: Int) {
        getEncryptedSettings().putString(name, value.toString())
    }
    fun putBoolean(name: String, value: Boolean) {
        getEncryptedSettings().putString(name, value.toString())
    }

}
