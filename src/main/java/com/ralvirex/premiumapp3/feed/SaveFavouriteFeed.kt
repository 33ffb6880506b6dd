/*
 * Saves a favourite address: the body holds the optional id, the address's display text and
 * latLng, the category and the name. The task runs on Dispatchers.IO, the caller's action is
 * attached to the reply, and the suspend handler runs on the main thread unless cancelled. The
 * state is not changed for a refused reply, so handlers check isSuccess.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ApiResult
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/** Saves a favourite: a new one without id, else the one with that id. (feed/SaveFavourite.kt holds AddressController's use of it.) */
class SaveFavourite : BaseClass() {

    @SerializedName("SaveFavouriteResult")
    var payload: ApiResult<FavouriteAddress>? = null

    /**
     * Not sent to the server; perform sets it from its argument, and reading it while unset
     * throws.
     */
    @Transient
    lateinit var action: Action

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    enum class Action { ADD, UPDATE }

    companion object {
        fun perform(id: Long?, address: AppAddress, category: FavouriteAddress.Category, name: String, action: Action,
                    responseHandler: suspend (SaveFavourite) -> Unit): Tasks.Deferred {
            // The action never goes in the body, so the server sees only whether an id is given.
            val body = mapOf<String, Any?>(
                "favouriteId" to id,
                "address" to address.displayAddress,
                "latLng" to address.latLng,
                "category" to category,
                "name" to name
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.saveFavourite)
                .setBody(body)
                .build(SaveFavourite::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val response = (task.doInBackground() as SaveFavourite).also { it.action = action }
                withContext(Dispatchers.Main) {
                    if (!response.isCancelled()) responseHandler(response)
                }
            })
        }
    }
}
