/*
 * Prepares, under Robolectric, what the app expects from a device. HostApplication installs an
 * in-memory AndroidKeyStore provider, Firebase, the resources' context provider and VPN consent,
 * then hands over to MyApplication. Its startService runs services on the main looper, keeping one
 * instance per class until that instance stops itself. MemoryKeyStore's Store and Generator share
 * one process-wide key map, so a generated AES key is later found by its alias.
 */
package org.tornetor

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import com.google.firebase.FirebaseApp
import config.multiSettings
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import org.jetbrains.compose.resources.AndroidContextProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/**
 * The host's part (Robolectric in place of Android): what Android does and Robolectric doesn't,
 * before and around the app. Robolectric creates this application (robolectric.properties); it
 * starts the manifest's providers, supplies the device keystore and the user's VPN consent, then
 * runs MyApplication.onCreate. Services the app starts are created and started as Android would.
 */
class HostApplication : MyApplication() {
    /**
     * Holds one running instance per service class; a stopped one is replaced on the next start.
     */
    private val services = HashMap<Class<*>, Service>()

    override fun onCreate() {
        // Security providers are JVM-wide, so the provider is added only if none is registered
        // under this name.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(MemoryKeyStore())
        FirebaseApp.initializeApp(this)
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "org.tornetor.resources.AndroidContextProvider")
        // A null prepare result means consent is already given, so connecting needs no prompt.
        ShadowVpnService.setPrepareResult(null)
        super.onCreate()
    }

    @Suppress("UNCHECKED_CAST")
    override fun startService(service: Intent): ComponentName? {
        val cls = Class.forName(service.component!!.className) as Class<Service>
        // Posted to the main looper, so the caller returns before the service is created or
        // started.
        Handler(Looper.getMainLooper()).post {
            // A service that has called stopSelf is not reused; a new one is built and created.
            val running = services[cls]?.takeUnless { shadowOf(it).isStoppedBySelf }
            val started = running ?: Robolectric.buildService(cls, service).create().get()
            services[cls] = started
            started.onStartCommand(service, 0, 1)
        }
        return service.component
    }
}

/** The device's keystore: keys live in memory for the process; AES keys as KeyGenParameterSpec asks. */
class MemoryKeyStore : Provider("AndroidKeyStore", 1.0, "in-memory AndroidKeyStore") {
    /**
     * Registers Store and Generator by class name; the JCA instantiates them reflectively through
     * their no-argument constructors.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored; only keys set here or made by Generator are found.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?) = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        /**
         * Storing and loading do nothing, since keys live only in the shared map.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class Generator : KeyGeneratorSpi() {
        private lateinit var spec: KeyGenParameterSpec
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Only a KeyGenParameterSpec is accepted; any other spec fails the cast.
            spec = params as KeyGenParameterSpec
        }
        override fun engineGenerateKey(): SecretKey {
            // keySize is in bits, so a 256-bit spec gives 32 random bytes.
            val key = SecretKeySpec(ByteArray(spec.keySize / 8).also { SecureRandom().nextBytes(it) }, "AES")
            // Stored under the spec's alias so that Store.engineGetKey returns it later.
            keys[spec.keystoreAlias] = key
            return key
        }
    }

    companion object {
        /**
         * Synchronized, so that reads and writes from different threads don't interleave inside
         * the map.
         */
        val keys = Collections.synchronizedMap(HashMap<String, Key>())
    }
}

/** Waits, as a user would, until the first start has settled: a session stored and its info loaded. */
fun AndroidComposeTestRule<*, *>.awaitMain() {
    // Waits up to 60 s for non-empty stored info, then lets the screen apply it.
    waitUntil(60_000) { multiSettings.getString("info", "") != "" }
    waitForIdle()
}
