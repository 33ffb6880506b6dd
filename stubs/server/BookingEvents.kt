/*
 * Stand-in for the operator's dispatch side of its web API: a booking's status changes (driver offered, dispatched,
 * arrived, completed, cancelled, ...) are each recorded as an event in the shape of the app's AppEvent, which
 * GetAppEventsForUser then answers (BookingEndpoints.kt).
 */
package server

import com.google.gson.JsonObject

/**
 * Moves the user's booking to [status] (null keeps it) and records the [eventType] event for it, newest last,
 * with [details] (else an empty object) as the event's JSON text. A bare location update (no status) has priority 0, every other event 1.
 */
internal fun StubServer.moveBooking(user: String, bookingId: Int, status: String?, eventType: String = status!!, details: JsonObject? = null) =
    synchronized(this) {
        val booking = bookingStore.bookings(user).first { it["bookingId"].asInt == bookingId }
        if (status != null) booking.addProperty("status", status)
        if (status == "Dispatched") booking.add("driverTelephoneNumber", carFor(booking)?.get("driverTelephone"))
        val events = bookingStore.events(user)
        val date = maxOf(System.currentTimeMillis(), (events.lastOrNull()?.get("eventDate")?.asLong ?: 0) + 1)
        events += JsonObject().apply {
            addProperty("bookingId", bookingId)
            addProperty("eventType", eventType)
            add("status", booking["status"])
            addProperty("priority", if (eventType == "LocationUpdate" && status == null) 0 else 1)
            addProperty("eventDate", date)
            addProperty("details", (details ?: JsonObject()).toString())
        }
    }
