package com.ralvirex.premiumapp3.feeddata

import java.io.Serializable
import java.math.BigDecimal

/** A booking as the web API gives it; [pickupDate] is in epoch milliseconds, [price] in [currency]. */
class BookingContent(
    val bookingId: Int,
    var status: BookingStatus?,
    val isAsap: Boolean,
    val isHailToApp: Boolean,
    val isPayAtEnd: Boolean,
    val paymentMethod: PaymentMethod?,
    var vehicleDetails: VehicleDetails?,
    val pickup: StageAddress? = null,
    val via1: StageAddress? = null,
    val via2: StageAddress? = null,
    val destination: StageAddress? = null,
    val pickupDate: Long? = null,
    val vehicleType: String? = null,
    val price: BigDecimal? = null,
    val currency: String? = null
) : Serializable {
    /** What the journey cost, once known. */
    var fare: BigDecimal? = null
    val driverTelephoneNumber: String? = null
    val isMultiCompany: Boolean = false
    val isIgo: Boolean = false
    val vendorName: String? = null
    val vendorPhone: String? = null

    /** Not yet finished: booked, on its way or awaiting payment. */
    val isCurrent: Boolean
        get() = status != BookingStatus.Completed && status != BookingStatus.Cancelled && status != BookingStatus.NoFare

    fun isVehicleArrived() = status == BookingStatus.VehicleArrived

    val isCancelled: Boolean
        get() = status == BookingStatus.Cancelled

    var vendorRating: Int? = null
    /** A confirmed offer's bank 3-D Secure page to show before it is paid: GET, or POST of data when given. */
    var threeDSecure: AppConfirmOfferResult.ThreeDSecure? = null

    /** A confirmed offer that the app's own purchase (Google Pay) pays. */
    var isAppPurchase = false

    enum class StageType {
        PICKUP, VIA_1, VIA_2, DROP_OFF
    }
}
