package com.ralvirex.premiumapp3.feeddata

import com.google.android.gms.maps.model.LatLng

/** The car assigned to a booking. */
class VehicleDetails(
    val vehicleCallSign: String?,
    val vehicleMake: String?,
    val vehicleModel: String?,
    val vehicleColour: String?,
    val vehicleRegistration: String?,
    val vehicleLatLng: LatLng?,
    val vehicleHeading: Float?
)
