// Stand-in for the product's service behind the native library (the js_* commands), which can't
// be had here. Plain and in memory: it answers each request from what it carries and what it was
// told before; packages, gateways and remote settings come from stubservice/data.json. Nothing is
// ever paid. -Dstub.service.down=true (read at each request) takes it down.
package stubservice

import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

object StubService {
    const val UNREACHABLE = "سرور در دسترس نیست"
    private const val NO_SESSION = "نشست پیدا نشد"
    private const val TAG = "stubservice"

    private class Session(val id: Int, val token: String, val fingerprint: String, val os: String, val name: String) {
        var userId = 0
        var username: String? = null
        var email: String? = null
        var referrer = 0
        var fcmToken = ""
        val exchanges = mutableListOf<Exchange>()
    }

    private class Account(val id: Int, val username: String?, val email: String?, val passwordHash: String)

    // fields stay as created; expired and remaining_time follow the clock
    private class Exchange(val id: Int, val fields: JsonObject, val expiresAt: Long) {
        var cancelled = false
    }

    private val data: JsonObject by lazy {
        val text = StubService::class.java.getResourceAsStream("/stubservice/data.json")!!.reader().readText()
        Json.parseToJsonElement(text).jsonObject
    }
    private val random = SecureRandom()
    private val sessions = mutableListOf<Session>()
    private val accounts = mutableListOf<Account>()
    private val emailCodes = hashMapOf<String, String>()
    private var lastExchangeId = 0
    private var crashReports = 0

    fun isDown() = System.getProperty("stub.service.down") == "true"

    @Synchronized
    fun knowsToken(token: String) = sessions.any { it.token == token }

    // A request is {"Command": "js_X", "Content": "<the request's own JSON>"}; answers code and body
    @Synchronized
    fun handle(request: String): Pair<Int, String> {
        if (isDown()) return 503 to UNREACHABLE
        val req: JsonObject
        val c: JsonObject
        try {
            req = Json.parseToJsonElement(request).jsonObject
            c = Json.parseToJsonElement(req.str("Content").ifEmpty { "{}" }).jsonObject
        } catch (e: Exception) {
            return 400 to "bad request"
        }
        return when (req.str("Command")) {
            "js_NewSession" -> newSession(c)
            "js_SessionInfo" -> sessionInfo(c)
            "js_Signup" -> signup(c)
            "js_Signin" -> signin(c)
            "js_EmailSignup" -> emailSignup(c)
            "js_Packages" -> ok(buildJsonObject { put("Packages", data["packages"]!!) })
            "js_BuyPackage", "js_BuyPackageAffiliate" -> buyPackage(c)
            // No package is ever paid for, so no session has bought one
            "js_PackagesHistory" -> if (session(c.str("Token")) == null) 401 to NO_SESSION
                else ok(buildJsonObject { put("Packages", JsonArray(emptyList())) })
            "js_Exchanges" -> exchanges(c)
            "js_NewExchange" -> newExchange(c)
            "js_Exchange", "js_CancelExchange" -> exchange(c, cancel = req.str("Command") == "js_CancelExchange")
            "js_Referral" -> referral(c)
            "js_SearchSession" -> {
                val found = sessions.find { it.id.toString() == c.str("Id") }
                when {
                    session(c.str("Token")) == null -> 401 to NO_SESSION
                    found == null -> 404 to "کاربر پیدا نشد"
                    else -> 200 to found.id.toString()
                }
            }
            "js_RemoteConfig" -> ok(data["remoteConfig"]!!)
            "js_Crashes" -> {
                val got = (c["Crashes"] as? JsonArray)?.size ?: 0
                crashReports += got
                200 to "$got crash reports received, $crashReports in all"
            }
            else -> 404 to "unknown command"
        }
    }

    private fun newSession(c: JsonObject): Pair<Int, String> {
        val s = Session(1000 + sessions.size + 1, hex(16), c.str("Fingerprint"), c.str("OS"), c.str("Name"))
        sessions.add(s)
        return ok(sessionJson(s))
    }

    private fun sessionInfo(c: JsonObject): Pair<Int, String> {
        val s = session(c.str("Token")) ?: return 401 to NO_SESSION
        s.fcmToken = c.str("FcmToken")
        // Nothing is ever paid: no bought traffic or time and an empty wallet, so free use only
        return ok(buildJsonObject {
            put("RemainingTraffic", 0)
            put("RemainingSeconds", 0)
            put("Wallet", 0)
            put("Tier", 0)
            put("FreeUse", true)
            put("Debug", false)
            put("Warning", "")
        })
    }

    private fun signup(c: JsonObject): Pair<Int, String> {
        val s = session(c.str("token")) ?: return 401 to NO_SESSION
        val username = c.str("username")
        if (username.isBlank() || c.str("password").isEmpty()) return 400 to "نام کاربری و رمز عبور را وارد کنید"
        if (accounts.any { it.username == username }) return 409 to "این نام کاربری قبلا ثبت شده است"
        val a = Account(accounts.size + 1, username, null, hash(c.str("password")))
        accounts.add(a)
        return ok(sessionJson(bind(s, a)))
    }

    private fun signin(c: JsonObject): Pair<Int, String> {
        val s = session(c.str("token")) ?: return 401 to NO_SESSION
        val a = accounts.find { it.username == c.str("username") && it.passwordHash == hash(c.str("password")) }
            ?: return 401 to "نام کاربری یا رمز عبور اشتباه است"
        return ok(sessionJson(bind(s, a)))
    }

    private fun emailSignup(c: JsonObject): Pair<Int, String> {
        fun msg(text: String) = buildJsonObject { put("msg", text) }
        val s = session(c.str("token")) ?: return 401 to msg(NO_SESSION).toString()
        val email = c.str("email").trim().lowercase()
        if ("@" !in email) return 400 to msg("ایمیل نامعتبر است").toString()
        if (c.str("verify") != "true") {
            val code = (100000 + random.nextInt(900000)).toString()
            emailCodes[email] = code
            // The stand-in's mail: the code is only logged
            println("stubservice: verification code for $email: $code")
            Log.i(TAG, "verification code for $email: $code")
            return ok(msg("کد تایید به ایمیل شما ارسال شد"))
        }
        if (emailCodes[email] == null || emailCodes[email] != c.str("otp")) return 401 to msg("کد تایید اشتباه است").toString()
        emailCodes.remove(email)
        val a = accounts.find { it.email == email } ?: Account(accounts.size + 1, null, email, "").also { accounts.add(it) }
        return ok(buildJsonObject {
            put("msg", "ورود انجام شد")
            put("session", sessionJson(bind(s, a)))
        })
    }

    private fun buyPackage(c: JsonObject): Pair<Int, String> {
        session(c.str("Token")) ?: return 401 to NO_SESSION
        if (c.containsKey("UserId") && sessions.none { it.id.toString() == c.str("UserId") }) return 404 to "کاربر پیدا نشد"
        val pack = data["packages"]!!.jsonArray.find { it.jsonObject.str("id") == c.str("PackageId") }
            ?: return 404 to "بسته پیدا نشد"
        // Billing: the wallet is never paid, so every purchase answers unpaid
        return 402 to "موجودی کیف پول کافی نیست: ${pack.jsonObject.str("price")} تومان لازم است"
    }

    private fun exchanges(c: JsonObject): Pair<Int, String> {
        val s = session(c.str("Token")) ?: return 401 to NO_SESSION
        fun gateways(kind: String) = buildJsonArray {
            for (g in data[kind]!!.jsonArray) add(buildJsonObject {
                for (k in listOf("title", "sub", "action")) put(k, g.jsonObject[k]!!)
            })
        }
        return ok(buildJsonObject {
            put("exchanges", JsonArray(s.exchanges.map(::exchangeJson)))
            put("irt", gateways("irt"))
            put("crypto", gateways("crypto"))
        })
    }

    private fun newExchange(c: JsonObject): Pair<Int, String> {
        val s = session(c.str("Token")) ?: return 401 to NO_SESSION
        val amount = c.str("Amount").toLongOrNull() ?: 0
        if (amount <= 0) return 400 to "مبلغ باید بیشتر از صفر باشد"
        val g = (data["irt"]!!.jsonArray + data["crypto"]!!.jsonArray).map { it.jsonObject }
            .find { it.str("action") == c.str("Action") } ?: return 400 to "درگاه پرداخت پیدا نشد"
        val now = System.currentTimeMillis()
        val expiresAt = now + g.str("minutes").toLong() * 60_000
        val coinAmount = BigDecimal(amount).divide(BigDecimal(g.str("coin_price")), 2, RoundingMode.UP)
            .stripTrailingZeros().toPlainString()
        // A fresh deposit reference per exchange
        val target = g.str("coin").lowercase() + "-" + hex(12)
        val id = ++lastExchangeId
        val fields = buildJsonObject {
            put("id", id)
            put("user_id", s.userId)
            put("coin_price", g.str("coin_price").toInt())
            put("coin", g.str("coin"))
            put("coin_fa", g.str("coin_fa"))
            put("min_amount", g.str("min_amount"))
            put("exchange_amount", amount)
            put("target_wallet", target)
            put("created_at", Instant.ofEpochMilli(now).toString())
            put("expires_at", Instant.ofEpochMilli(expiresAt).toString())
            put("desc", "$coinAmount ${g.str("coin_fa")} به $target واریز کنید")
            put("title", g.str("title"))
            put("sub_title", g.str("sub"))
            val link = g.str("link")
            put("link", if (link.isEmpty()) "" else "$link?ref=$target")
            put("link_title", if (link.isEmpty()) "" else "پرداخت")
            put("links", buildJsonArray {
                if (link.isNotEmpty()) add(buildJsonObject {
                    put("title", "پرداخت")
                    put("url", "$link?ref=$target")
                })
            })
            put("extra", buildJsonObject {
                put("مبلغ", "$coinAmount ${g.str("coin")}")
                put("آدرس واریز", target)
                put("شماره تراکنش", id.toString())
            })
            put("completed", 0)
        }
        val e = Exchange(id, fields, expiresAt)
        s.exchanges.add(e)
        return ok(exchangeJson(e))
    }

    private fun exchange(c: JsonObject, cancel: Boolean): Pair<Int, String> {
        val s = session(c.str("Token")) ?: return 401 to NO_SESSION
        val e = s.exchanges.find { it.id.toString() == c.str("Exchange") } ?: return 404 to "تراکنش پیدا نشد"
        if (cancel) e.cancelled = true
        return ok(exchangeJson(e))
    }

    private fun referral(c: JsonObject): Pair<Int, String> {
        val s = session(c.str("Token")) ?: return 401 to NO_SESSION
        val referrer = sessions.find { it.id.toString() == c.str("UserId").trim() } ?: return 404 to "کاربر پیدا نشد"
        s.referrer = referrer.id
        return 200 to "معرف ثبت شد"
    }

    private fun exchangeJson(e: Exchange): JsonObject {
        val remaining = if (e.cancelled) 0L else maxOf(0L, (e.expiresAt - System.currentTimeMillis()) / 1000)
        return JsonObject(e.fields + mapOf(
            "expired" to JsonPrimitive(if (remaining == 0L) 1 else 0),
            "remaining_time" to JsonPrimitive(remaining),
        ))
    }

    private fun bind(s: Session, a: Account): Session {
        s.userId = a.id
        s.username = a.username
        s.email = a.email
        return s
    }

    private fun sessionJson(s: Session) = buildJsonObject {
        put("id", s.id)
        put("fingerprint", s.fingerprint)
        put("os", s.os)
        put("user_id", s.userId)
        put("token", s.token)
        put("name", s.name)
        put("username", s.username)
        put("email", s.email)
    }

    private fun session(token: String) = sessions.find { it.token == token && token.isNotEmpty() }

    // '|' ends a field of the line protocol; in JSON it can only sit inside a string, as \u007c
    private fun ok(body: JsonElement) = 200 to body.toString().replace("|", "\\u007c")

    private fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull ?: ""

    private fun hash(password: String) =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun hex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
}
