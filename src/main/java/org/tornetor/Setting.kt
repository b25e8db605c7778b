package org.tornetor

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings

/**
 * The two settings stores: the encrypted one every setting lives in, and the old plaintext one
 * that initSettings migrates from.
 */
object Setting {
    fun GetEncryptedSettings(context: Context): Settings {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return SharedPreferencesSettings(
            EncryptedSharedPreferences.create(
                context,
                "encrypted_settings",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        )
    }

    fun GetRawSettings(context: Context): Settings =
        SharedPreferencesSettings.Factory(context).create(null)
}
