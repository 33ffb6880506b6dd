package com.ralvirex.premiumapp3.services.data

import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import java.util.Objects

/** The caller's types allow null, but a lookup is only ever made for a position and a stage. */
class GetReverseGeocodeRequest(latLng: LatLng?, stageType: BookingContent.StageType?, val source: AddressController.AddressSource) {
    val latLng: LatLng = latLng!!
    val stageType: BookingContent.StageType = stageType!!

    override fun equals(other: Any?) =
        other is GetReverseGeocodeRequest && latLng == other.latLng && stageType == other.stageType && source == other.source

    override fun hashCode() = Objects.hash(latLng, stageType, source)
}
