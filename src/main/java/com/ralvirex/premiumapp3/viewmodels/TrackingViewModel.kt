/*
 * Follows one booking, whose id comes from saved state, while its screen is shown. onStart starts
 * two timers: one runs CheckBookingStatusCallback, and the other asks TrackingController for the
 * car's location while the booking is current. onStop cancels both timers. A snap-to-road response
 * for the known call sign sets the car's position, which is raised for the map and used to request
 * the route to the next stop; that route's duration becomes the ETA. onDestroy clears the map's
 * route, taxi and markers.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_CLEAR_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_DRIVER_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_GET_BOOKING_ROUTE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_NEW_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ROUTE
import com.ralvirex.premiumapp3.events.EVENT_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MARKERS
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.TrackingController
import com.ralvirex.premiumapp3.utils.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe

/** One booking followed to its end: its status, its car on the way with the time to go, and its route. */
class TrackingViewModel(saveStateHandle: SavedStateHandle) : BaseViewModel(saveStateHandle) {

    val bookingId: Int = saveStateHandle[PresentationController.BOOKING_ID] ?: 0

    /**
     * Read from TrackingController on every access, so each use sees the latest booking.
     */
    val booking: BookingContent?
        get() = TrackingController.getBooking(bookingId)

    /**
     * Set when the completed route is requested, so checkBookingTracking asks for that route only
     * once.
     */
    var gettingRoute = false
    var vehicleCallSign: String? = null
    var snappedTaxiLocation: LatLng? = null
    var rawTaxiLatLng: LatLng? = null

    @ColorInt
    val backgroundColour: Int = Color.BLACK

    val statusLiveData = MutableLiveData<BookingStatus?>()
    val vehicleLiveData = MutableLiveData<BookingContent>()
    val etaLiveData = MutableLiveData<Long>()
    val carLiveData = MutableLiveData<LatLng>()
    val showMyLocationLiveData = MutableLiveData<Boolean>()
    val backgroundAlphaLiveData = MutableLiveData<Int>()

    internal val routeUpdateCallback = RouteUpdateCallback(this)

    private var statusTimer: TimerTask? = null
    /**
     * The status seen at the last check. It is null until onStart, so the first comparison in
     * checkBookingTracking counts as no change.
     */
    private var knownStatus: BookingStatus? = null
    private var carTimer: TimerTask? = null

    override fun onStart(owner: LifecycleOwner) {
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        updateView()
        knownStatus = booking?.status
        // The car timer's period is half the status timer's, and its task requests a location only
        // while booking.isCurrent is true.
        statusTimer = Timer.schedule(0, STATUS_PERIOD, CheckBookingStatusCallback(this))
        carTimer = Timer.schedule(0, CAR_PERIOD) {
            if (booking?.isCurrent == true) TrackingController.sendGetCarLocation(bookingId)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        statusTimer?.cancel()
        carTimer?.cancel()
    }

    /**
     * EVENT_CLEAR_TAXI_LOCATION and the empty EVENT_TRACKING_MARKERS are the events that
     * MapViewModel turns into a null taxi and an empty marker list.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        ShowRouteClearer()()
        EVENT_CLEAR_TAXI_LOCATION()
        EVENT_TRACKING_MARKERS(emptyList())
        TrackingController.activeRouteLiveData.value = null
    }

    fun updateView() {
        val booking = booking ?: return
        post(statusLiveData, booking.status)
        post(vehicleLiveData, booking)
        // Null stops are skipped and the order is kept, so a booking with a pickup and a
        // destination but no vias gives two markers.
        EVENT_TRACKING_MARKERS(listOfNotNull(booking.pickup, booking.via1, booking.via2, booking.destination).map { LatLng(it.latitude, it.longitude) })
    }

    /**
     * The status as last fetched: a finished booking stops the polling, a completed one shows its route. An end of the
     * journey that this screen's poll sees before the app's events opens the rating prompt or the pay-at-end screen.
     */
    fun checkBookingTracking() {
        updateView()
        val booking = booking ?: return
        // Only a change counts. For example, a known Dispatched and a fetched Completed open the
        // rating dialogs, while a first check or an unchanged status opens nothing.
        if (knownStatus != null && booking.status != knownStatus) when (booking.status) {
            BookingStatus.Completed -> presentationController.showBookingCompleteRatingDialogs(bookingId)
            BookingStatus.PaymentRequired -> presentationController.showPayAtEndFragment(bookingId)
            else -> {}
        }
        knownStatus = booking.status
        // Dispatched, VehicleArrived and PassengerOnBoard keep the car and the route; any other
        // status falls through to clearing them.
        if (booking.status in EN_ROUTE) return
        // A status outside EN_ROUTE can still be current, and in that case both timers keep
        // running.
        if (!booking.isCurrent) {
            carTimer?.cancel()
            statusTimer?.cancel()
        }
        post(etaLiveData, null)
        post(carLiveData, null)
        ShowRouteClearer()()
        EVENT_CLEAR_TAXI_LOCATION()
        // gettingRoute is not reset here, so repeated checks of a completed booking send only one
        // request.
        if (booking.status == BookingStatus.Completed && !gettingRoute) {
            gettingRoute = true
            TrackingController.sendGetCompleteRoute(bookingId)
        }
    }

    /** False while the car's details are being fetched for a call sign not seen before. */
    fun getNewCarDetails(booking: BookingContent, callSign: String): Boolean {
        // vehicleCallSign is not changed here, so each call with an unseen sign sends another
        // details request until something else sets it.
        if (callSign == vehicleCallSign) return true
        TrackingController.sendGetCarDetails(booking.bookingId)
        return false
    }

    fun checkShouldStartLocationUpdates(booking: BookingContent, callSign: String, heading: Float?) {
        // Needs a raw position. A booking that is not current sends nothing, and a missing heading
        // is sent as 0.
        val latLng = rawTaxiLatLng ?: return
        if (booking.isCurrent) TrackingController.checkSnapToRoad(listOf(latLng), heading ?: 0f, callSign, null)
    }

    /** The route from the car to the pickup, or to the destination once the passenger is on board. */
    private fun sendGetActiveRoute() {
        val booking = booking ?: return
        val stop = if (booking.status == BookingStatus.PassengerOnBoard) booking.destination else booking.pickup
        // The origin is the snapped taxi position, or null if there is none yet.
        TrackingController.sendGetActiveRoute(snappedTaxiLocation, null, stop?.let { LatLng(it.latitude, it.longitude) })
    }

    fun routeUpdated(durationInSeconds: Long, route: String?) {
        // Rounds seconds up to whole minutes: 0 gives 0, 60 gives 1 and 61 gives 2.
        post(etaLiveData, (durationInSeconds + 59) / 60)
        if (LocationController.isCentredOnTaxi) centerOnIcons()
        // The route is sent still encoded; MapViewModel decodes it with PolyUtil.
        EVENT_SHOW_ROUTE(route)
    }

    fun centerOnIcons() {
        LocationController.setCentreOnTaxi(true)
        post(showMyLocationLiveData, false)
    }

    fun onCancelConfirmed() = TrackingController.sendCancelBooking(bookingId)

    fun onRateClicked() = presentationController.showBookingCompleteRatingDialogs(bookingId)

    fun onSheetSlide(offset: Float) = SlideColourUpdater(offset, this)()

    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_RESPONSE) = BookingStatusHandler(event, this)()

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        // Recording the event's status first means a later poll sees no change and opens no second
        // prompt. PaymentRequired is left out, so a poll that sees it still opens the pay-at-end
        // screen.
        if (event.event.bookingId == bookingId && event.event.status != BookingStatus.PaymentRequired) knownStatus = event.event.status
        BookingEventHandler(event, this)()
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_CANCELLATION_RESPONSE) = checkBookingTracking()

    @Subscribe
    fun handle(event: EVENT_GET_CAR_LOCATION) = CarLocationHandler(event, this)()

    @Subscribe
    fun handle(event: EVENT_GET_CAR_DETAILS_RESPONSE) = CarDetailsHandler(event, this)()

    @Subscribe
    fun handle(event: EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE) {
        // Ignores another call sign, an empty path, and a booking that is unknown or not en route;
        // an unknown booking gives a null status, which is not in EN_ROUTE.
        if (event.callSign != vehicleCallSign || event.path.isEmpty() || booking?.status !in EN_ROUTE) return
        // Takes the last point of the path as the car's current position.
        snappedTaxiLocation = event.path.last()
        post(carLiveData, snappedTaxiLocation)
        EVENT_TAXI_LOCATION(event.path.last())
        sendGetActiveRoute()
    }

    @Subscribe
    fun handle(event: EVENT_GET_BOOKING_ROUTE_RESPONSE) = BookingRouteHandler(event, this)()

    @Subscribe
    fun handle(event: EVENT_MAP_MOVE) = MapMoveGestureHandler(event, this)()

    companion object {
        private const val STATUS_PERIOD = 10_000L
        private const val CAR_PERIOD = 5_000L
        private val EN_ROUTE = setOf(BookingStatus.Dispatched, BookingStatus.VehicleArrived, BookingStatus.PassengerOnBoard)
    }

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) = Unit

    @Subscribe
    fun handle(event: EVENT_NEW_LOCATION) = Unit

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS) = Unit

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR) = Unit

    @Subscribe
    fun handle(event: EVENT_DRIVER_BITMAP_LOADED) = Unit
}
