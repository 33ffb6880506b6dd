/*
 * The kinds of change an AppEvent carries, as the web API names them.
 */
package com.ralvirex.premiumapp3.feeddata

enum class AppEventType {
    DriverOffered, DriverRejected, Dispatched, FollowOnDriverAssigned, VehicleArrived, LocationUpdate,
    PaymentRequired, PartialPayment, Completed, Cancelled, NoFare
}
