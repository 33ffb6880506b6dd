package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.DeleteFavourite
import com.ralvirex.premiumapp3.utils.Tasks

/**
 * Delete the favourite via an API event and follow up with an AddressController event
 * if successful.
 *
 * @param favouriteId The ID of the favourite as stored in the database
 */
internal suspend fun AddressController.deleteFavouriteRequest(favouriteId: Long): Tasks.Deferred {
    // The callback handles both outcomes: local state changes only on success, but the result is
    // always emitted.
    return DeleteFavourite.perform(favouriteId){result ->
        handleDeleteFavouriteResult(result)
    }
}
