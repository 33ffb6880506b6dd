package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng

/** An address of the web API's own address data (search results, recents); locationCode is set for airports. */
data class PopularAddress(
    val address: String? = null,
    val latLng: LatLng? = null,
    val locationCode: String? = null,
    val meetingPoints: List<String>? = null
) {
    var recent = false
}
