package com.ralvirex.premiumapp3.feeddata

class BookingContent(
    val bookingId: Int,
    var status: BookingStatus?,
    val isAsap: Boolean,
    val isHailToApp: Boolean,
    val isPayAtEnd: Boolean,
    val paymentMethod: PaymentMethod?,
    var vehicleDetails: VehicleDetails?
) {
    /** Not yet finished: booked, on its way or awaiting payment. */
    val isCurrent: Boolean
        get() = status != BookingStatus.Completed && status != BookingStatus.Cancelled && status != BookingStatus.NoFare

    fun isVehicleArrived() = status == BookingStatus.VehicleArrived

    val isCancelled: Boolean
        get() = status == BookingStatus.Cancelled

    var pickup: StageAddress? = null
    var destination: StageAddress? = null
    var vendorRating: Int? = null

    enum class StageType {
        PICKUP, VIA_1, VIA_2, DROP_OFF
    }
}
