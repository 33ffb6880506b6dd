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
    /** What the journey cost, once known. */
    var fare: java.math.BigDecimal? = null

    /** Not yet finished: booked, on its way or awaiting payment. */
    val isCurrent: Boolean
        get() = status != BookingStatus.Completed && status != BookingStatus.Cancelled && status != BookingStatus.NoFare

    fun isVehicleArrived() = status == BookingStatus.VehicleArrived

    enum class StageType {
        PICKUP, VIA_1, VIA_2, DROP_OFF
    }
}
