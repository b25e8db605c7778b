/*
 * Sends a referral request for a token and user id to the server chosen by
 * ApiHelper.findBestServer, then reports through callbacks. A 200 reply goes to onSuccess and sets
 * Config.forceReload. Any other code clears ApiHelper.fastestServer before reaching onError.
 */
package api.requests.models

import api.ApiHelper

import config.Config

import unnamed.UiState

fun ApiReferral(token: String,userId:String,onSuccess: (String) -> Unit,onError: (String) -> Unit){
    val data=ReferralRequest(token, userId)
    ApiHelper.findBestServer(false, 100) { bestServer ->
        if (bestServer == null) {
            // Finding no server ends the call here with a fixed message, and no request is sent.
            onError("خطا در اتصال به سرور")
        } else {

            val timeout: Int = 10000
            // The body is encoded with the base Request serializer, not ReferralRequest's own.
            UiState.mmBridge.controller.request(timeout, bestServer, ApiHelper.json.encodeToString(Request.serializer(),data)) { code, response ->
                if (code == 200) {
                    onSuccess(response)
                    // This is set only after onSuccess has returned, so the callback still reads
                    // the previous flag.
                    Config.forceReload=true
                } else {
                    ApiHelper.fastestServer=null
                    onError(response)
                }
            }

    }
    }
}
