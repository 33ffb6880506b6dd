/*
 * Keeps an in-memory cache of the user's bookings keyed by booking id, filled by two server
 * requests and read through filtered views. sendGetAppBookingList starts the list request, and
 * sendCheckBookingStatus or updateBookings starts the per-booking one. Their replies arrive as bus
 * events in the handle methods, which write the map and announce each change with UI and response
 * events. The first list reply, successful or not, also lets start-up continue by requesting the
 * UI state and starting the events cycle, and log-out and initialise both empty the cache.
 */
package com.ralvirex.premiumapp3.services

import androidx.lifecycle.ViewModel
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_ERROR
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.feed.GetAppBookingById
import com.ralvirex.premiumapp3.feed.GetAppBookingListForUser
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

/** The user's bookings as the server last reported them, by id. */
class BookingListController {

    /**
     * Insertion-ordered, so getBookingList and the views follow the server's list order: a booking
     * fetched singly replaces its entry in place, and a new one goes to the end.
     */
    private val bookings = LinkedHashMap<Int, BookingContent>()

    /**
     * The list request in flight; while it is active, further list requests are dropped rather
     * than queued.
     */
    private var bookingListTask: Tasks.Deferred? = null
    /**
     * Set only by a successful list reply and cleared by clear(), so after a failed load the next
     * non-refresh call fetches again.
     */
    private var isBookingListLoaded = false

    /** The view model of the booking screen while it is open. */
    var bookingViewModel: ViewModel? = null

    /**
     * Recomputed on each read from the bookings whose isCurrent is true; the next two views filter
     * this list further.
     */
    val activeBookings: List<BookingContent>
        get() = bookings.values.filter { it.isCurrent }

    /**
     * The first current booking in map order that is ASAP and not hail-to-app, or null when there
     * is none.
     */
    val asapUpcomingBooking: BookingContent?
        get() = activeBookings.firstOrNull { it.isAsap && !it.isHailToApp }

    val currentNonHailToAppBookings: List<BookingContent>
        get() = activeBookings.filter { !it.isHailToApp }

    /**
     * Searches all bookings, not only current ones, so a booking in PaymentRequired is found even
     * when isCurrent is false.
     */
    val paymentRequiredBooking: BookingContent?
        get() = bookings.values.firstOrNull { it.status == BookingStatus.PaymentRequired }

    /**
     * Registered for the whole life of the instance; nothing in this class unregisters it.
     */
    init {
        Bus.registerSubscriber(this)
    }

    fun getBooking(bookingId: Int): BookingContent? = bookings[bookingId]

    /**
     * A fresh copy, so callers can keep or change the list without touching the cache.
     */
    fun getBookingList() = ArrayList(bookings.values)

    fun addBooking(bookingContent: BookingContent) {
        // Putting under an existing id replaces that booking.
        bookings[bookingContent.bookingId] = bookingContent
        EVENT_UI_BOOKING_LIST_UPDATED()
    }

    /** Applies each event's status to the booking held, fetching it again when the status moves; bookings not held are fetched. */
    fun updateBookings(events: List<AppEvent>) {
        events.forEach { event ->
            val booking = bookings[event.bookingId]
            // An event for an id not held fetches the booking, and its reply adds it through
            // addBooking.
            if (booking == null) {
                sendCheckBookingStatus(event.bookingId)
            } else if (event.status != null) {
                // Compared before assigning, so only a change triggers a fetch: a cached status
                // replaced by a different one fetches once, while the same status sent again
                // fetches nothing.
                if (event.status != booking.status) sendCheckBookingStatus(event.bookingId)
                // The new status shows at once, before the fetched booking replaces the entry.
                booking.status = event.status
            }
        }
        // Sent once per call, even for an empty event list.
        EVENT_UI_BOOKING_LIST_UPDATED()
    }

    fun cancelAndUpdateBookingListCache(bookingId: Int) {
        // Changes only a booking already held; for an unknown id nothing changes but the update
        // event is still sent.
        bookings[bookingId]?.status = BookingStatus.Cancelled
        EVENT_UI_BOOKING_LIST_UPDATED()
    }

    fun sendCheckBookingStatus(bookingId: Int) {
        GetAppBookingById.perform(bookingId)
    }

    /**
     * Fetches the list unless one is on its way; without [refresh] a list already loaded is reported again instead.
     * [loginType] is given when the fetch follows a log-in; the fetch is the same.
     */
    fun sendGetAppBookingList(refresh: Boolean, loginType: ProfileController.LoginType? = null) {
        // An active request swallows this call whatever refresh is.
        if (bookingListTask?.isActive == true) return
        // A list already loaded is answered from memory by sending the response event again, with
        // no request.
        if (!refresh && isBookingListLoaded) {
            EVENT_BOOKING_LIST_FOR_USER_RESPONSE()
            return
        }
        bookingListTask = GetAppBookingListForUser.perform()
    }

    @Subscribe
    fun handle(response: GetAppBookingById) {
        if (response.isSuccess) {
            // Re-inserting under the same id keeps the booking's place in the order.
            addBooking(response.payload.content)
            EVENT_CHECK_BOOKING_STATUS_RESPONSE(response.bookingId)
        } else {
            EVENT_CHECK_BOOKING_STATUS_ERROR()
        }
    }

    @Subscribe
    fun handle(response: GetAppBookingListForUser) {
        // A null payload or null content counts as failure, like an unsuccessful reply.
        val list = response.payload?.content
        if (response.isSuccess && list != null) {
            // Replaces the whole cache, so bookings missing from the reply are dropped.
            bookings.clear()
            list.forEach { bookings[it.bookingId] = it }
            isBookingListLoaded = true
            EVENT_BOOKING_LIST_FOR_USER_RESPONSE()
        } else {
            EVENT_BOOKING_LIST_FOR_USER_ERROR()
        }
        // Start-up waits for the first attempt, whatever its outcome.
        if (!ServiceController.bookingListAttempted) {
            // Set before the calls, so this block runs once; clear() does not reset it.
            ServiceController.bookingListAttempted = true
            ServiceController.sendUIStateRequest()
            EventController.startEventsCycle()
        }
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        clear()
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        clear()
    }

    private fun clear() {
        // Cancels and forgets any pending list request, so the next sendGetAppBookingList starts a
        // new one.
        bookingListTask?.cancel()
        bookingListTask = null
        bookings.clear()
        isBookingListLoaded = false
    }
}
