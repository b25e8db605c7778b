/*
 * Wraps the app's server API. Each call builds a Request model, picks a server through
 * findBestServer, sends the JSON-encoded request through UiState.mmBridge.controller and routes
 * the reply to a success or error callback. findBestServer caches the first visible server that
 * answers in fastestServer, and each non-200 reply on that path clears the cache so the next call
 * pings again. createWarpAccount asks the bridge for a warp signup only while the stored account
 * is still the empty object "{}".
 */
package api

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import api.requests.models.CrashesRequest
import api.requests.models.EmailSignupRequest
import api.requests.models.EmailSignupResponse
import api.requests.models.GetInfoRequest
import api.requests.models.Info
import api.requests.models.NewSessionRequest
import api.requests.models.PackagesRequest
import api.requests.models.PackagesResponse
import api.requests.models.Request
import api.requests.models.Session
import api.requests.models.SigninRequest
import api.requests.models.SignupRequest
import config.Config
import config.Server
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import unnamed.UiState

object ApiHelper {
	@Composable
	fun createWarpAccount() {
		// The default "{}" marks an absent account; once the bridge returns 200, the credential
		// string replaces it and later compositions return early.
		val warpAccount = Config.getStringState("warpAccount", "{}")
		if (warpAccount.value != "{}") return
		// Sent once the composition that holds the state is applied, so the answer isn't lost
		LaunchedEffect(Unit) {
			// The bridge gets a 60000 ms timeout; any non-200 code leaves the stored value at
			// "{}".
			UiState.mmBridge.controller.call(60000, { code, cred ->
				if (code == 200) {
					warpAccount.value = cred
				}
			}, "warpSignup")
		}
	}
	
	/**
	 * Tier 100 admits every server whose tier is at most 100. The raw reply text goes to onSuccess
	 * without decoding.
	 */
	fun sendCrashes(crashes: List<String>, onSuccess: (msg: String) -> Unit, onError: (msg: String) -> Unit) {
		val req: Request = CrashesRequest(crashes)
		findBestServer(tier = 100) {
			if (it == null) onError("خطا در اتصال به سرور") else
				UiState.mmBridge.controller.request(10000, it, json.encodeToString(req), { code, res ->
					if (code == 200) {
						onSuccess(res)
					} else {
						// Dropping the cache makes the next call ping all servers again instead of
						// reusing the one that just failed.
						fastestServer = null
						onError(res)
					}
				})
		}
	}
	
	fun getInfo(token: String, onSuccess: (response: Info) -> Unit, onError: (msg: String) -> Unit) {
		val req: Request = GetInfoRequest(token)
		findBestServer(tier = 100) {
			if (it == null) onError("خطا در اتصال به سرور") else
				UiState.mmBridge.controller.request(10000, it, json.encodeToString(req), { code, res ->
					if (code == 200) {
						// The target type Info is inferred from onSuccess's parameter. A reply
						// that isn't valid Info JSON makes decodeFromString throw inside the
						// bridge callback instead of reaching onError.
						onSuccess(json.decodeFromString(res))
					} else {
						fastestServer = null
						onError(res)
					}
				})
		}
	}
	
	fun signup(username: String, password: String, token: String, onSuccess: (session: Session) -> Unit, onError: (msg: String) -> Unit) {
		val req: Request = SignupRequest(username, password, token)
		findBestServer(tier = 100) {
			if (it == null) onError("خطا در اتصال به سرور") else
				UiState.mmBridge.controller.request(10000, it, json.encodeToString(req), { code, res ->
					if (code == 200) {
						val session: Session = json.decodeFromString(res)
						onSuccess(session)
						// Flags Config for a reload after a successful signup; the caller's
						// onSuccess runs first.
						Config.forceReload = true
					} else {
						fastestServer = null
						onError(res)
					}
				})
		}
	}
	
	/**
	 * A 200 reply carrying a session signs the user in. A 200 reply without a session delivers
	 * only its msg, through onSuccessMsg.
	 */
	fun emailSignup(email: String, otp: String, verify: Boolean, onSuccess: (session: Session) -> Unit, onSuccessMsg: (msg: String) -> Unit, onError: (msg: String) -> Unit) {
		val req: Request = EmailSignupRequest(email, otp, verify)
		findBestServer(tier = 100) {
			if (it == null) {
				 try { onError(json.decodeFromString<EmailSignupResponse>("خطا در اتصال به سرور").msg) } catch (e: Exception) { onError("خطا در اتصال به سرور") }
			} else
				UiState.mmBridge.controller.request(10000, it, json.encodeToString(req), { code, res ->
					if (code == 200) {
						val r = json.decodeFromString<EmailSignupResponse>(res)
						val session = r.session
						if (session == null) {
							onSuccessMsg(r.msg)
						} else {
							onSuccess(session)
							Config.forceReload = true
						}
					} else {
						fastestServer = null
						// The error body is first parsed as EmailSignupResponse to extract msg; if
						// that parse fails, the raw body is passed on.
						try { onError(json.decodeFromString<EmailSignupResponse>(res).msg) } catch (e: Exception) { onError(res) }
					}
				})
		}
	}
	
	fun signin(username: String, password: String, token: String, onSuccess: (session: Session) -> Unit, onError: (msg: String) -> Unit) {
		val req: Request = SigninRequest(username, password, token)
		findBestServer(tier = 100) {
			if (it == null) onError("خطا در اتصال به سرور") else
				UiState.mmBridge.controller.request(10000, it, json.encodeToString(req), { code, res ->
					if (code == 200) {
						val session: Session = json.decodeFromString(res)
						onSuccess(session)
						Config.forceReload = true
					} else {
						fastestServer = null
						onError(res)
					}
				})
		}
	}
	
	fun newSession(fingerprint: String, os: String, onSuccess: (session: Session) -> Unit, onError: (msg: String) -> Unit) {
		val req: Request = NewSessionRequest(fingerprint, os)
		findBestServer(tier = 100) {
			if (it == null) onError("خطا در اتصال به سرور") else
				UiState.mmBridge.controller.request(10000, it, json.encodeToString(req), { code, res ->
					if (code == 200) {
						onSuccess(json.decodeFromString(res))
					} else {
						fastestServer = null
						onError(res)
					}
				})
		}
	}
	
	/**
	 * PackagesRequest takes no arguments; a 200 reply is decoded as PackagesResponse.
	 */
	fun getPackages(onSuccess: (res: PackagesResponse) -> Unit, onError: (msg: String) -> Unit) {
		val req: Request = PackagesRequest()
		findBestServer(tier = 100) {
			if (it == null) onError("خطا در اتصال به سرور") else
				UiState.mmBridge.controller.request(10000, it, json.encodeToString(req), { code, res ->
					if (code == 200) {
						onSuccess(json.decodeFromString(res))
					} else {
						fastestServer = null
						onError(res)
					}
				})
		}
	}
	
	
	/**
	 * Set only by findBestServer. It is cleared by the failure branch of each call routed through
	 * it, and it is read and cleared outside any mutex.
	 */
	var fastestServer: Server? = null

	// Pings every server of the allowed tier and reports the first visible one that answers, or null if none does
	fun findBestServer(forceNew: Boolean = false, tier: Int, res: (s: Server?) -> Unit): Unit {
		// A cached server is reused only if its tier fits. For example, a cached tier-50 server
		// serves a tier-100 call, but a tier-10 call pings anew; forceNew always pings.
		if (!forceNew && fastestServer != null && tier >= fastestServer!!.tier) { res(fastestServer) } else {
			var got = false
			var count = 0
			// Hidden servers in the tier are pinged too. Their answers raise count, but they can
			// never be chosen.
			val cs = Config.servers.filter { tier >= it.tier }
			val size = cs.size
			// With no server in the tier no ping answers, so null is reported at once.
			if (size == 0) res(null)
			val mutex = Mutex()
			cs.forEach {
				ping(it) { p ->
					runBlocking {
						// The lock serializes ping callbacks, so got and count change together and
						// res fires at most once. With three servers, the first positive answer
						// from a visible one is reported. If all three fail, the third increment
						// makes count 3 equal size and null is reported.
						mutex.withLock { // == sync
							// A ping result of 0 or -1 counts as no answer.
							if (p > 0 && !got && !it.hidden) {
								got = true
								fastestServer = it
								res(fastestServer)
							}
							count++;
							if (count == size && !got) {
								got = true
								res(null)
							}
						}
					}
				}
			}
		}
	}

    fun ping(s: Server, res: (timeInMs: Long) -> Unit) {
		// The current epoch milliseconds go along as an argument. A 200 result string is parsed
		// with toLong, and any other code becomes -1.
		UiState.mmBridge.controller.call(5000, { code, p -> if (code == 200) res(p.toLong()) else res(-1) }, "ping", json.encodeToString(s), Clock.System.now().toEpochMilliseconds().toString())
    }
	
	val mutex = Mutex()
	/**
	 * Generic form of the calls above: with String as T the raw body is returned, and any other T
	 * is decoded through json.
	 */
	inline fun <reified T : Any> requestToBestServer(timeout: Int, req: Request, crossinline onSuccess: (res: T) -> Unit, crossinline onError: (msg: String) -> Unit) {
		findBestServer(tier = 100) {
			if (it == null) onError("خطا در اتصال به سرور") else
				UiState.mmBridge.controller.request(timeout, it, json.encodeToString(req), { code, res ->
					if (code == 200) {
						if (T::class == String::class) onSuccess(res as T) else
							onSuccess(json.decodeFromString<T>(res))
					} else {
						fastestServer = null
						onError(res)
					}
				})
		}
	}
	
	/**
	 * Sends straight to the given server without findBestServer, so a failure leaves fastestServer
	 * untouched.
	 */
	inline fun <reified T : Any> sendRequest(timeout: Int, req: Request, server: Server, crossinline onSuccess: (res: T) -> Unit, crossinline onError: (msg: String) -> Unit) {
		UiState.mmBridge.controller.request(timeout, server, json.encodeToString(req), { code, res ->
			if (code == 200) {
				if (T::class == String::class) onSuccess(res as T) else
					onSuccess(json.decodeFromString<T>(res))
			} else {
				onError(res)
			}
		})
	}
	
	
	/**
	 * With ignoreUnknownKeys, replies may carry fields the models lack without failing decoding.
	 */
	val json = Json { ignoreUnknownKeys = true }
}
