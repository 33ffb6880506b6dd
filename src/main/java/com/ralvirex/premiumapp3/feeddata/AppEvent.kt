package com.ralvirex.premiumapp3.feeddata

/**
 * A change to one of the user's bookings. [status] is the booking's status after the change, [eventDate] its time
 * in epoch milliseconds and [details] a JSON text whose shape depends on [eventType].
 */
class AppEvent(
    val bookingId: Int,
    val eventType: AppEventType,
    val status: BookingStatus?,
    val priority: Int,
    val eventDate: Long,
    val details: String?
) {
    @JvmName("eventTypeCall")
    fun getEventType() = eventType

    /** Newest first. */
    fun compareEventsByDate(): Long = -eventDate

    /** Highest priority first. */
    fun compareEventsByPriority(): Int = -priority

    override fun toString() = "AppEvent(bookingId=$bookingId, eventType=$eventType, status=$status, eventDate=$eventDate)"
}
