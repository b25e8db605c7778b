/*
 * Sends a search-session request built from a token and id. A server is chosen through ApiHelper,
 * the request is encoded to JSON and sent, and the reply text goes to onSuccess on status 200 or
 * to onError otherwise.
 */
@file:JvmName("SessionKt")

package api.requests.models

import api.ApiHelper
import config.Server
import unnamed.UiState

fun SearchSession(
    token: String,
    id: String,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit
) {
    val request: Request = SearchSessionRequest(token, id)
    val timeout = 10000
    ApiHelper.findBestServer(false, 100) { server: Server? ->
        if (server == null) {
            // With no server found, onError gets a fixed message and no request is sent.
            onError("\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631")
        } else {
            UiState.mmBridge.controller.request(
                timeout,
                server,
                ApiHelper.json.encodeToString(Request.serializer(), request)
            ) { code: Int, data: String ->
                if (code == 200) {
                    onSuccess(data)
                } else {
                    // Forget the cached server so the next request picks a new one
                    ApiHelper.fastestServer = null
                    onError(data)
                }
            }
        }
    }
}
