/*
 * Gives AddressController's members plain functions to delegate to. Each forwards to the extension
 * that does the work, which is imported under another name because a call by the shared name from
 * inside a member would reach the member itself. Most are suspend, take the controller as an
 * argument, and reorder parameters to fit the extension. setRecentLocationWork and updatePickup
 * hold logic of their own.
 */
package com.ralvirex.premiumapp3.services

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.isSame
import com.ralvirex.premiumapp3.feed.queryAddressText as startQueryAddressText
import com.ralvirex.premiumapp3.feed.requestAddress as requestAddressForStage
import com.ralvirex.premiumapp3.feed.requestAddressListByName as requestAddressListForText
import com.ralvirex.premiumapp3.feed.saveFavourite as sendSaveFavourite
import com.ralvirex.premiumapp3.services.clearCache as clearAddressCaches
import com.ralvirex.premiumapp3.services.compareWithFavourites as markIfFavourite
import com.ralvirex.premiumapp3.services.getAddressList as buildAddressList
import com.ralvirex.premiumapp3.services.handleAddressConfirm as emitAddressConfirm
import com.ralvirex.premiumapp3.services.onReverseGeocodeFail as retryAfterReverseGeocodeFail

// AddressController's members run the work of the extension files beside it. The extensions share
// their members' names, which a member always wins over, so they are reached here under other names.

internal suspend fun compareWithFavouritesWork(address: AppAddress?, controller: AddressController) =
    controller.markIfFavourite(address)

internal suspend fun handleAddressConfirmWork(stageType: BookingContent.StageType?, controller: AddressController, address: AppAddress?) =
    controller.emitAddressConfirm(stageType, address)

internal suspend fun getAddressListWork(isSearching: Boolean, controller: AddressController, showFavourites: Boolean,
                                        queryList: List<AppAddress>, addFavourites: Boolean) =
    controller.buildAddressList(isSearching, showFavourites, queryList, addFavourites)

internal suspend fun reverseGeocodeFailCheck(controller: AddressController) = controller.retryAfterReverseGeocodeFail()

internal val reverseGeocodeSortKey = ByPriority

internal fun reverseGeocodeDistanceKey(location: Location) = DistanceFromLocation(location)

/**
 * address, category and action must be non-null, or !! throws a NullPointerException; a null name
 * is sent as an empty string.
 */
internal suspend fun saveFavouriteWork(id: Long?, address: AppAddress?, category: FavouriteAddress.Category?, name: String?,
                                       action: SaveFavourite.Action?, controller: AddressController) =
    controller.sendSaveFavourite(id, address!!, category!!, name.orEmpty(), action!!)

internal suspend fun sendDeleteFavouriteWork(favouriteId: Long, controller: AddressController) =
    controller.deleteFavouriteRequest(favouriteId)

internal suspend fun checkPickupFromGps(controller: AddressController) = controller.waitAndCheckPickupFromGps()

internal suspend fun requestAddressListByNameWork(stageType: BookingContent.StageType?, controller: AddressController, searchText: String) =
    controller.requestAddressListForText(stageType, searchText)

/**
 * Being an extension itself, it is called on the controller with no argument.
 */
internal suspend fun AddressController.clearCacheWork() = clearAddressCaches()

/**
 * Unlike most forwarders here it is not suspend, so it can be called outside a coroutine.
 */
internal fun queryAddressTextWork(query: String, controller: AddressController, stage: BookingContent.StageType?) =
    controller.startQueryAddressText(query, stage)

/**
 * stage must be non-null here, though the parameter allows null.
 */
internal suspend fun requestAddressWork(location: LatLng?, controller: AddressController,
                                        source: AddressController.AddressSource, stage: BookingContent.StageType?) =
    controller.requestAddressForStage(location, source, stage!!)

/** Recents near a new position are fetched only once it has moved FILTER_RADIUS from the last one. */
internal suspend fun setRecentLocationWork(location: LatLng?, controller: AddressController) {
    // A position that isNullIsland flags, or one that isSame finds within FILTER_RADIUS of the
    // last, returns early without a request.
    if (isNullIsland(location) || isSame(controller.recentLocation, location, AddressController.FILTER_RADIUS)) return
    // The new position is stored before the request, so the next check measures from it.
    controller.recentLocation = location
    controller.sendGetRecentAddressesForLocation()
}

/** BookingController passes its stops, which checkBookingAddressesForFavourites reads itself. */
suspend fun AddressController.checkFavourites(addresses: List<AppAddress>) = checkBookingAddressesForFavourites()

/** A pickup set by hand ends GPS following; without a pickup, GPS sets it again. */
suspend fun AddressController.updatePickup(pickup: AppAddress?) = when {
    // clearPickupLocation runs before setPickupFromGPS(true), so GPS fills an empty pickup.
    pickup == null -> {
        clearPickupLocation()
        setPickupFromGPS(true)
    }
    // A GPS pickup leaves GPS following as it is and is only confirmed.
    pickup.isGPS -> applyConfirmedPickupLocation()
    else -> {
        // setPickupFromGPS(false) comes first, so GPS following is already off when
        // setPickupLocationFromLatLng runs.
        setPickupFromGPS(false)
        setPickupLocationFromLatLng()
    }
}
