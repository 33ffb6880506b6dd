/*
 * Wraps one position; as a data class it compares by value.
 */
package com.ralvirex.premiumapp3.services.data

import com.google.android.gms.maps.model.LatLng

data class GetRecentAddressesForLocationRequest(val latLng: LatLng)
