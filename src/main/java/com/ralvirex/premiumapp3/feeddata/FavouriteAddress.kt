package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng

/** A saved favourite; without favouriteId it is the empty placeholder of its category. */
class FavouriteAddress(val category: Category) : EnhancedAddress() {
    var favouriteId: Long? = null
    var name: String? = null

    val latLng: LatLng? get() = enhancedPopular?.latLng

    enum class Category { Home, Work, Other }
}
