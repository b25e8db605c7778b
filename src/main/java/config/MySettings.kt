package config

/**
 * Every value is stored as a string in the encrypted store.
 */
class MySettings {

    //settings
    fun getString(name: String, def: String): String {
        return getEncryptedSettings().getString(name, def)
    }
    fun getInt(name: String, def: Int): Int {
        // Throws if the stored string is not an integer.
        return getEncryptedSettings().getString(name, def.toString()).toInt()
    }
    fun getBoolean(name: String, def: Boolean): Boolean {
        // Any stored text other than "true", in any case, reads as false.
        return getEncryptedSettings().getString(name, def.toString()).toBoolean()
    }
    /**
     * Here def is the value written, not a default.
     */
    fun putString(name: String, def: String) {
        getEncryptedSettings().putString(name, def)
    }
    fun putInt(name: String, def: Int) {
        getEncryptedSettings().putString(name, def.toString())
    }
    fun putBoolean(name: String, def: Boolean) {
        getEncryptedSettings().putString(name, def.toString())
    }

}
