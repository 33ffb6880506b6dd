package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng

/** One candidate of a reverse geocode; a lower priority is the better match. */
class GeocodeAddress(val address: String?, var latLng: LatLng, val priority: Int?)
