/*
 * The states a booking takes; BookingContent.isCurrent treats the last three as finished.
 */
package com.ralvirex.premiumapp3.feeddata

enum class BookingStatus {
    Booked, Dispatched, VehicleArrived, PassengerOnBoard, PaymentRequired, Completed, Cancelled, NoFare
}
