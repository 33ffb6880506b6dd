package com.ralvirex.premiumapp3.services.data

import com.google.android.gms.maps.model.LatLng

class GetGoogleRouteRequest(val start: LatLng, val via1: LatLng?, val via2: LatLng?, val end: LatLng)
