package com.ralvirex.premiumapp3.services

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_RATING_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_BOOKING_ROUTE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_RELEASE_BOOKING_RESPONSE
import com.ralvirex.premiumapp3.feed.AppCancelBooking
import com.ralvirex.premiumapp3.feed.GetBookingRoute
import com.ralvirex.premiumapp3.feed.GetCarDetails
import com.ralvirex.premiumapp3.feed.GetCarLocation
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feed.GetPointSnapToRoad
import com.ralvirex.premiumapp3.feed.GetRouteSnapToRoad
import com.ralvirex.premiumapp3.feed.RateJourney
import com.ralvirex.premiumapp3.feed.ReleaseBooking
import com.ralvirex.premiumapp3.feed.cache.CheckGetGoogleRouteCache
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.data.GetGoogleRouteRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TaskClient
import com.ralvirex.premiumapp3.utils.TaskClientBuilder
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import java.util.LinkedList
import java.util.TimerTask
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * This object model controls the entire interaction with the job tracking data stores.
 */
@OptIn(ExperimentalTime::class)
object TrackingController: KoinComponent {

    private val presentationController: PresentationController by inject()
    private val bookingListController: BookingListController by inject()

    private var getPointSnapToRoadTask: Tasks.Deferred? = null
    private var lastSnapRequest: Long = 0
    private var snapTimer: TimerTask? = null
    private val minSnapDelay = 15.toDuration(DurationUnit.SECONDS)
    private val snapQueue = mutableListOf<LatLng>()
    private var snapQueueAccuracy: Float? = null
    private var snapQueueHeading: Float? = null
    private var snapCallSign: String? = null
    private var routeRequest: GetGoogleRouteRequest? = null

    var activeRouteLiveData: MutableLiveData<GetGoogleRoute> = MutableLiveData()
    var confirmedRouteLiveData: MutableLiveData<GetGoogleRoute> = MutableLiveData()

    init {
        Bus.registerSubscriber(this)
    }

    /**
     * Gets the snap to road request if suitable data is available and we are off the cool-down timer.
     */
    internal fun getSnapToRoad() {
        // Only one snap request is in flight at a time. Points queued meanwhile are sent by the
        // retry in the response callback.
        if (getPointSnapToRoadTask != null) return

        val timeSinceLastRequest = (System.currentTimeMillis() - lastSnapRequest).toDuration(DurationUnit.MILLISECONDS)
        // This enforces the 15 s gap between requests. For example, a request 6 s ago schedules a
        // retry in 9000 ms. Any earlier retry timer is cancelled first, so at most one is pending.
        if (timeSinceLastRequest < minSnapDelay) {
            val pendingWait = (minSnapDelay - timeSinceLastRequest).inWholeMilliseconds

            snapTimer?.cancel()
            snapTimer = Timer.schedule(pendingWait) {
                getSnapToRoad()
            }
            return
        }

        if (snapQueue.isEmpty()) return

        val pathData = snapQueue.toList()
        // checkSnapToRoad sets accuracy, heading and call sign before it adds points, so these are
        // non-null whenever the queue is non-empty.
        val accuracy = snapQueueAccuracy!!
        val heading = snapQueueHeading!!
        val callSign = snapCallSign!!
        // The queue is taken and reset before the call, so points that arrive while the request
        // runs form the next batch. The call sign is kept, as it names the vehicle.
        snapQueue.clear()
        snapQueueAccuracy = null
        snapQueueHeading = null
        lastSnapRequest = System.currentTimeMillis()

        getPointSnapToRoadTask?.cancel()
        getPointSnapToRoadTask =
            GetPointSnapToRoad.perform(pathData, heading, callSign, accuracy) { resp ->
                getPointSnapToRoadTask = null

                when (resp.state) {
                    Tasks.State.SUCCESS -> {
                        val points = resp.payload.map { it.point }

                        // The oldest point queued during the request is replaced with the last
                        // snapped point. The next batch then starts from a road-snapped position
                        // and joins this one.
                        if (snapQueue.isNotEmpty() && points.isNotEmpty()) {
                            snapQueue.removeFirst()
                            snapQueue.add(0, points.last())
                        }

                        EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE(
                            points,
                            resp.heading,
                            resp.callSign
                        )
                    }
                    // On failure the unsnapped path is emitted, so the vehicle still moves on the
                    // map.
                    Tasks.State.FAILED, Tasks.State.TIMEOUT -> {
                        EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE(
                            LinkedList(resp.path),
                            resp.heading,
                            resp.callSign
                        )
                    }
                    else -> {}
                }
                // This sends points queued during the request. The cool-down still applies, so
                // this usually schedules a timer.
                if (snapQueue.isNotEmpty()) {
                    getSnapToRoad()
                }
            }
    }

    fun checkSnapToRoad(
        path: List<LatLng>,
        vehicleHeading: Float,
        callSign: String,
        accuracy: Float?
    ) {
        // A fix more accurate than 10 m is used as it is and is never snapped. All pending snap
        // state is dropped and the raw path is emitted at once. Setting lastSnapRequest to now
        // restarts the cool-down, so a later, less accurate fix waits 15 s before it is snapped. A
        // null accuracy never takes this branch.
        if (accuracy?.let { it < MIN_ACCURACY_FOR_SNAP } == true) {

            snapQueueAccuracy = null
            snapQueueHeading = null
            snapQueue.clear()
            getPointSnapToRoadTask?.cancel()
            getPointSnapToRoadTask = null
            snapTimer?.cancel()
            lastSnapRequest = System.currentTimeMillis()

            EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE(
                path,
                vehicleHeading,
                callSign
            )
            return
        }
        // Queued points belong to one vehicle, so a new call sign discards them. Resetting
        // lastSnapRequest to 0 lets the first request for the new vehicle go out without the
        // cool-down.
        if (callSign != snapCallSign) {

            snapQueueAccuracy = null
            snapQueueHeading = null
            snapQueue.clear()
            getPointSnapToRoadTask?.cancel()
            getPointSnapToRoadTask = null
            snapTimer?.cancel()
            lastSnapRequest = 0L
        }

        // The batch accuracy only grows and is capped at MAX_SNAP_RADIUS, and a null accuracy
        // counts as the cap. For example, queued 20 with new 15 gives 20, new 70 gives 50, and new
        // null gives 50. The stored value never exceeds 50, so coerceIn always has min <= max.
        val queueAccuracy = snapQueueAccuracy ?: 0f
        val currentAccuracy = accuracy ?: MAX_SNAP_RADIUS
        val next = currentAccuracy.coerceIn(queueAccuracy, MAX_SNAP_RADIUS)

        snapCallSign = callSign
        snapQueueAccuracy = next
        snapQueueHeading = vehicleHeading

        // The first call seeds the queue with the whole path. Later calls add only its last point,
        // so path must not be empty here because last() throws on an empty list.
        if (snapQueue.isEmpty()) {
            snapQueue.addAll(path)
        } else {
            snapQueue.add(path.last())
        }

        getSnapToRoad()
    }

    /**
     * Looks for a booking within local booking manager
     *
     * @param bookingId the booking id to lookup
     * @return the booking content from cache or null if not found
     */
    fun getBooking(bookingId: Int): BookingContent? {
        return bookingListController.getBooking(bookingId)
    }

    @Subscribe
    fun handle(response: AppCancelBooking) {

        // The progress view shown in sendCancelBooking is dismissed whatever the outcome.
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)

        when (response.state) {
            Tasks.State.SUCCESS -> {
                // The cache is updated before the status check, so the list reflects the
                // cancellation straight away.
                bookingListController.cancelAndUpdateBookingListCache(response.bookingId)
                sendCheckBookingStatus(response.bookingId)

                EVENT_BOOKING_CANCELLATION_RESPONSE()
            }
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> {
                presentationController.showBookingCancellationFailure(getBooking(response.bookingId))
            }
            else -> {}
        }
    }

    /**
     * This function sends a release booking request to the server
     *
     * @param bookingId the bookingId to release
     */
    fun sendBookingReleaseRequest(bookingId: Int) {
        ReleaseBooking.perform(bookingId)
    }

    /**
     * This function sends a cancel booking request to the server and an event to update the progress view
     *
     * @param bookingId the bookingId to be cancelled
     */
    fun sendCancelBooking(bookingId: Int) {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        AppCancelBooking.perform(bookingId)
    }

    /**
     * Passes booking Id for checking booking status to booking controller and update list with this ID
     *
     * @param bookingId the bookingId to check the status of
     */
    fun sendCheckBookingStatus(bookingId: Int) {
        bookingListController.sendCheckBookingStatus(bookingId)
    }

    /**
     * Performs the route request.
     *
     * @param start the start latitude and longitude
     * @param via the via latitude and longitude
     * @param end the end latitude and longitude
     */
    fun sendGetActiveRoute(
        start: LatLng?, via: LatLng?,
        end: LatLng?
    ) {

        if (start == null || end == null) return

        // An active route has at most one via point.
        val request = GetGoogleRouteRequest(start, via, null, end)

        // routeRequest is shared with sendGetConfirmedRoute, so a request is checked against the
        // last route of either kind.
        if (request.isSame(routeRequest)) return

        // The request is recorded before the cache lookup finishes, so a repeat made during the
        // lookup is skipped too.
        routeRequest = request

        CheckGetGoogleRouteCache.perform(request) {
            val response = it.response
            // Without a request from the cache check, nothing is posted.
            val cachedRequest = it.request ?: return@perform

            // postValue is used because this runs off the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                if (response == null) {
                    // there was no cache response so the route request is triggered
                    val routeResponse = GetGoogleRoute.getDirection(cachedRequest, object : TaskClient {
                        override val timeoutMilliseconds: Long
                            get() = TaskClientBuilder.TIMEOUT.LONGER.milliseconds
                    })

                    activeRouteLiveData.postValue(routeResponse)
                } else {
                    // just post the cached response - the route request and response match
                    activeRouteLiveData.postValue(response as GetGoogleRoute)
                }
            }
        }
    }

    /**
     * Performs the car details request.
     *
     * @param bookingId the bookingId to obtain the car details for
     */
    fun sendGetCarDetails(bookingId: Int) {
        GetCarDetails.perform(bookingId)
    }

    /**
     * Performs the car location request.
     *
     * @param bookingId the bookingId to obtain the car location for
     */
    fun sendGetCarLocation(bookingId: Int) {
        GetCarLocation.perform(bookingId, LocationController.currentLocation)
    }

    /**
     * Performs the get booking route request.
     *
     * @param bookingID the bookingID to obtain the route for
     */
    fun sendGetCompleteRoute(bookingID: Int) {
        GetBookingRoute.perform(bookingID)
    }

    /**
     * Performs the route request.
     *
     * @param pickup the pickup latitude and longitude
     * @param via1 the first via latitude and longitude
     * @param via2 the second via latitude and longitude
     * @param destination the destination latitude and longitude
     */
    fun sendGetConfirmedRoute(
        pickup: LatLng?, via1: LatLng?, via2: LatLng?,
        destination: LatLng?
    ) {

        if (pickup == null || destination == null) return

        val request = GetGoogleRouteRequest(pickup, via1, via2, destination)

        if (request.isSame(routeRequest)) return

        routeRequest = request

        CheckGetGoogleRouteCache.perform(request) {
            val response = it.response
            val cachedRequest = it.request ?: return@perform

            CoroutineScope(Dispatchers.IO).launch {
                if (response == null) {
                    // there was no cache response so the route request is triggered
                    val routeResponse = GetGoogleRoute.getDirection(cachedRequest, object : TaskClient {
                        override val timeoutMilliseconds: Long
                            get() = TaskClientBuilder.TIMEOUT.LONGER.milliseconds
                    })

                    confirmedRouteLiveData.postValue(routeResponse)
                } else {
                    // just post the cached response - the route request and response match
                    confirmedRouteLiveData.postValue(response as GetGoogleRoute)
                }
            }
        }
    }

    /**
     * Performs the job rating request.
     *
     * @param bookingId the bookingId for this journey
     * @param starRating the user's star rating
     * @param feedback the user's free text feedback or an empty string
     */
    fun sendJourneyRating(bookingId: Int, starRating: Int, feedback: String) {
        RateJourney.perform(bookingId, starRating, feedback)
    }

    @Subscribe
    fun handle(response: GetBookingRoute) {
        when (response.state) {
            Tasks.State.SUCCESS -> {
                val data = response.payload
                val route = data.bookingRoute

                // The raw route is saved and success is reported first, so it can be shown
                // straight away. handle(GetRouteSnapToRoad) later overwrites it with the snapped
                // route and reports again.
                PreferencesController.saveBookingRoute(response.bookingId, route)

                EVENT_GET_BOOKING_ROUTE_RESPONSE(
                    response.bookingId,
                    true
                )

                // make a snap to road request for the decoded route
                val path = PolyUtil.decode(route).toMutableList()
                GetRouteSnapToRoad.perform(
                    response.bookingId,
                    ArrayList(path),
                    TaskClientBuilder.TIMEOUT.LONG
                )

            }
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> {
                EVENT_GET_BOOKING_ROUTE_RESPONSE(
                    response.bookingId,
                    false
                )
            }
            else -> {}
        }
    }

    @Subscribe
    fun handle(response: GetRouteSnapToRoad) {
        when (response.state) {
            Tasks.State.SUCCESS -> {
                val payload = response.payload
                val points = payload.map { it.point }
                val pathToUse = points.toMutableList()
                // The request's own start and end are put back around the snapped points, so the
                // saved route keeps its exact endpoints.
                if (response.start != null) pathToUse.add(0, response.start!!)
                if (response.end != null) pathToUse.add(response.end!!)

                PreferencesController.saveBookingRoute(
                    response.bookingId,
                    PolyUtil.encode(pathToUse)
                )

                EVENT_GET_BOOKING_ROUTE_RESPONSE(
                    response.bookingId,
                    true
                )
            }
            else -> {}
        }
    }

    @Subscribe
    fun handle(response: GetCarDetails) {
        when (response.state) {
            Tasks.State.SUCCESS -> {
                EVENT_GET_CAR_DETAILS_RESPONSE(
                    response.bookingId,
                    response.payload.content
                )
            }
            else -> { /* No response */
            }
        }
    }

    @Subscribe
    fun handle(response: GetCarLocation) {
        when (response.state) {
            Tasks.State.SUCCESS -> {
                EVENT_GET_CAR_LOCATION(
                    response.bookingId,
                    response.payload
                )
            }
            else -> { /* No response */
            }
        }
    }

    @Subscribe
    fun handle(response: RateJourney) {
        when (response.state) {
            Tasks.State.SUCCESS -> {
                // The cached booking is updated in place. A booking missing from the cache is
                // skipped, but success is still reported.
                getBooking(response.bookingId)?.let {
                    it.vendorRating = response.rating
                }

                EVENT_BOOKING_RATING_RESPONSE(true)
            }
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> {
                EVENT_BOOKING_RATING_RESPONSE(false)
            }
            else -> {}
        }
    }

    @Subscribe
    fun handle(response: ReleaseBooking) {
        when (response.state) {
            Tasks.State.SUCCESS -> {
                EVENT_RELEASE_BOOKING_RESPONSE()
            }
            else -> { /* No response */
            }
        }
    }

    /**
     * This is the upper bound for snap accuracy, and it is used when no accuracy is given.
     */
    private const val MAX_SNAP_RADIUS = 50f // metres
    /**
     * Fixes more accurate than this are not snapped.
     */
    private const val MIN_ACCURACY_FOR_SNAP = 10f // metres

}
