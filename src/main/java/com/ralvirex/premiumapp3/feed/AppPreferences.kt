/*
 * Fetches the app's preference settings from the web API, sending an empty request body, and
 * passes the parsed reply to a callback on the main thread. The companion's perform builds the
 * task, runs it on the IO dispatcher in a new standalone scope, and returns the task together with
 * its job as a Tasks.Deferred.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppPreferencesResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AppPreferences : BaseClass() {

    @SerializedName("AppPreferencesResult")
    var payload: AppPreferencesResult? = null

    /**
     * Ignores the inherited state and requires both non-null content and a success flag. A missing
     * payload gives false rather than throwing.
     */
    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    companion object {
        fun perform(responseHandler: (AppPreferences) -> Unit): Tasks.Deferred {
            val task = Tasks.Builder()
                .setUrl(AppGlobals.appPreferences)
                .setBody(mutableMapOf())
                .build(AppPreferences::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response: BaseClass = task.doInBackground()
                withContext(Dispatchers.Main) {
                    // The handler runs for success and failure alike, but never for a cancelled
                    // reply.
                    if (!response.isCancelled()) {
                        responseHandler(response as AppPreferences)
                    }
                }
            })
        }
    }
}
