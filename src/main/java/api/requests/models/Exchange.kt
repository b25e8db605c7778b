/*
 * Holds the exchange record decoded from server replies and four request functions that share one
 * flow: build a request object, get a server from ApiHelper.findBestServer, send the encoded
 * request through UiState.mmBridge.controller with a 10000 timeout, and decode a 200 reply.
 * Results reach callers only through the onSuccess and onError callbacks. On a non-200 reply each
 * function clears ApiHelper.fastestServer before passing the raw body to onError. Exchanges and
 * Exchange also set Config.forceReload after a success.
 */
package api.requests.models

import api.ApiHelper
import config.Config
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import unnamed.UiState

/**
 * Only id comes from the constructor; every other field starts at its default and is filled by
 * decoding, so a key missing from the reply keeps values such as 0 or "".
 */
@Serializable
data class Exchange(
    val id: Int
) {
    /**
     * This field, coin_price, exchange_amount, completed, expired and remaining_time have private
     * setters, so outside this class they can only be read after decoding.
     */
    var user_id: Int = 0
        private set
    var coin_price: Int = 0
        private set
    val coin: String = ""
    val coin_fa: String = ""
    val min_amount: String = "0.0"
    var exchange_amount: Int = 0
        private set
    val target_wallet: String = ""
    val created_at: String = ""
    val expires_at: String = ""
    val desc: String = ""
    val title: String = ""
    val sub_title: String = ""
    val page_sub_title: String = ""
    val link: String = ""
    val links: ArrayList<Link> = arrayListOf()
    val link_title: String = ""
    val extra: HashMap<String, String> = hashMapOf()
    var completed: Int = 0
        private set
    var expired: Int = 0
        private set
    var remaining_time: Int = 0
        private set
}

/**
 * Amount is taken in thousands of toman: "25" sends Amount = 25000.
 */
fun NewExchange(
    token: String,
    amount: String,
    action: String,
    onSuccess: (Exchange) -> Unit,
    onError: (String) -> Unit
) {
    // An empty or non-numeric amount stays 0, and the request is still sent with Amount = 0.
    var amountInt: Int = 0
    try {
        // A value too large for Int also throws here and leaves 0; an accepted value above 2147483
        // makes amountInt*1000 wrap past Int range.
        amountInt = amount.toInt();
    } catch (e: Exception){}


    val requestObject = NewExchangeRequest(
        Token = token,
        Amount = amountInt*1000,
        Action = action
    )
    // With no server, the request is never sent and onError gets a fixed local message instead of
    // a server body.
    ApiHelper.findBestServer(false, 100) { server ->
        if (server == null) {
            onError("خطا در اتصال به سرور")
        } else {
            UiState.mmBridge.controller.request(
                timeout = 10000,
                server = server,
                req = ApiHelper.json.encodeToString<Request>(requestObject)
            ) { resCode: Int, body: String ->
                if (resCode == 200) {
                    // A body that does not match Exchange makes decodeFromString throw, which is
                    // not caught here, so neither callback runs from this branch.
                    val exchange: Exchange = ApiHelper.json.decodeFromString<Exchange>(body)
                    onSuccess(exchange)
                } else {
                    // Clearing the cached server makes the next request look one up again rather
                    // than reuse the one that just failed.
                    ApiHelper.fastestServer = null
                    onError(body)
                }
            }
        }

    }
}

/**
 * Fetches the exchange list for the token; on success the whole ExchangesResponse is handed over.
 */
fun Exchanges(
    token: String,
    onSuccess: (ExchangesResponse) -> Unit,
    onError: (String) -> Unit
) {
    val requestObject = ExchangesRequest(
        Token = token
    )
    ApiHelper.findBestServer(false, 100) { server ->
        if (server == null) {
            onError("خطا در اتصال به سرور")
        } else {
            UiState.mmBridge.controller.request(
                timeout = 10000,
                server = server,
                req = ApiHelper.json.encodeToString<Request>(requestObject)
            ) { resCode: Int, body: String ->
                if (resCode == 200) {
                    val response: ExchangesResponse = ApiHelper.json.decodeFromString<ExchangesResponse>(body)
                    onSuccess(response)
                    // Set after onSuccess returns, so code inside the callback still sees the
                    // earlier forceReload value.
                    Config.forceReload = true
                } else {
                    ApiHelper.fastestServer = null
                    onError(body)
                }
            }
        }

    }

}

/**
 * Shares its name with the class; a call with token, id and callbacks resolves here, while a call
 * with one Int builds the data class.
 */
fun Exchange(
    token: String,
    id: Int,
    onSuccess: (Exchange) -> Unit,
    onError: (String) -> Unit
) {
    val requestObject = ExchangeRequest(
        Token = token,
        Exchange = id
    )
    ApiHelper.findBestServer(false, 100) { server ->
        if (server == null) {
            onError("خطا در اتصال به سرور")
        } else {
            UiState.mmBridge.controller.request(
                timeout = 10000,
                server = server,
                req = ApiHelper.json.encodeToString<Request>(requestObject)
            ) { resCode: Int, body: String ->
                if (resCode == 200) {
                    val exchange: Exchange = ApiHelper.json.decodeFromString<Exchange>(body)
                    onSuccess(exchange)
                    Config.forceReload = true
                } else {
                    ApiHelper.fastestServer = null
                    onError(body)
                }
            }
        }

    }
}


/**
 * Unlike Exchanges and Exchange, a successful cancel leaves Config.forceReload unchanged.
 */
fun CancelExchange(
    token: String,
    id: Int,
    onSuccess: (Exchange) -> Unit,
    onError: (String) -> Unit
) {
    val requestObject = CancelExchangeRequest(
        Token = token,
        Exchange = id
    )
    ApiHelper.findBestServer(false, 100) { server ->
        if (server == null) {
            onError("خطا در اتصال به سرور")
        } else {
            UiState.mmBridge.controller.request(
                timeout = 10000,
                server = server,
                req = ApiHelper.json.encodeToString<Request>(requestObject)
            ) { resCode: Int, body: String ->
                if (resCode == 200) {
                    val exchange: Exchange = ApiHelper.json.decodeFromString<Exchange>(body)
                    onSuccess(exchange)
                } else {
                    ApiHelper.fastestServer = null
                    onError(body)
                }
            }
        }

    }
}
