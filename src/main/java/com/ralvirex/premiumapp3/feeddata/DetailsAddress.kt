package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng

/** The details of a predicted place: its full address and position. */
class DetailsAddress : AutocompleteAddress() {
    var formattedAddress: String? = null
    var latLng: LatLng? = null
}
