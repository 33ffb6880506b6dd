/*
 * Polls the server for the signed-in user's booking events on a repeating timer, filters them, and
 * turns them into toasts, dialogs and booking list updates. Each poll appends the response to
 * appEventQueue, then trimEvents keeps one high priority event per booking and passes those to the
 * booking list. handleEvents then refreshes bookings for driver and arrival events and sends each
 * queued event through processAppEvent to a per-type handler. Events wait in the queue until
 * isReady() and onReadyToDisplayEvents() both allow display. Logging out stops the timer and
 * resets the queue and flags.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feed.GetAppBookingById
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.CancellationCharge
import com.ralvirex.premiumapp3.feeddata.NoFareCharge
import com.ralvirex.premiumapp3.feeddata.PartialPayment
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.CoroutineUtility
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.UiUtility
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.math.BigDecimal
import java.util.LinkedList
import java.util.TimerTask

/**
 * A single shared instance holds the queue, timer and flags, so all entry points act on the same
 * state.
 */
object EventController : KoinComponent {

    private val presentationController: PresentationController by inject()
    private val bookingListController: BookingListController by inject()
    private val settingsController: SettingsController by inject()

    /**
     * Stays true until the queue is first processed for display, and is set back to true on log
     * out; while true, Cancelled and NoFare events always count as important.
     */
    private var firstEventCheck: Boolean = true

    /**
     * Tells startEventsCycle whether a polling timer is running, so repeat calls with the same
     * mode do not restart it.
     */
    private var isActive = false

    /**
     * The running poll task; it is cancelled before a new one is scheduled so two timers never
     * poll at once.
     */
    private var timer: TimerTask? = null

    /**
     * Set once the UI is ready to display events; cleared on log out.
     * Queued events are only processed while this is set and [isReady] is true.
     */
    private var isReadyToDisplay = false

    /**
     * Holds events between a poll and their display; trimEvents replaces its contents and
     * handleEvents empties it once they are shown.
     */
    internal val appEventQueue = LinkedList<AppEvent>()

    /**
     * Indicates if pay at end is active. While set, the booking completed rating dialogs are not shown.
     */
    var isPayAtEndActive = false

    private const val REFRESH_EVENT_PERIOD = 30_000L
    private const val REFRESH_SHORT_EVENT_PERIOD = 5_000L

    /**
     * true = 5 seconds, false = 30 seconds
     */
    private var turboMode = false

    init {
        // Registers with Bus so the @Subscribe log out handler below receives EVENT_LOG_OUT.
        Bus.registerSubscriber(this)
    }

    /**
     * Gets the AddressController from the address scope and registers its scope callback the first
     * time only; the isCallbackRegistered flag stops a second registration on later calls.
     */
    private fun getAddressController(): AddressController {
        val scope = Bootstrap.getScope(Bootstrap.ADDRESS_SCOPE)
        val controller = scope.get<AddressController>()
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller)
        }
        return controller
    }

    /**
     * Does nothing unless the service, preferences, login and booking list are all ready. The
     * request passes the stored last event update so the server can limit what it returns.
     */
    internal fun getEvents() {
        if (!isReady()) return

        // Send the main events request
        GetAppEventsForUser.perform(
            lastEventUpdated = PreferencesController.getLastEventUpdate()) { response ->
            if (!response.isSuccess()) return@perform

            // A failed response returns above and leaves the queue as it was; on success the new
            // events are trimmed before handling, so handleEvents only sees the reduced set.
            appEventQueue.addAll(response.payload.content)
            trimEvents()
            handleEvents()
        }
    }

    /**
     * Driver offered, driver rejected and vehicle arrived events first trigger a booking fetch,
     * whose callback checks readiness again when it arrives because state may have changed
     * meanwhile. The callback holds its own event, so clearing the queue below does not affect it.
     */
    internal fun handleEvents() {
        appEventQueue
            .filter {
                it.eventType == AppEventType.DriverOffered
                        || it.eventType == AppEventType.DriverRejected
                        || it.eventType == AppEventType.VehicleArrived
            }
            .forEach {
                GetAppBookingById.perform(bookingId = it.bookingId) { response ->
                    if (isReady() && isReadyToDisplay) {
                        if (!response.isSuccess()) return@perform

                        val booking = response.payload.content
                        // Stores the fetched booking before the message is posted and the arrival
                        // toast is checked.
                        bookingListController.addBooking(bookingContent = booking)

                        EVENT_UI_USER_EVENT_MESSAGE(it)

                        if (booking.isVehicleArrived()) {
                            performVehicleArrivedLogic(booking)
                        }
                    }
                }
            }

        // When display is not yet allowed the queue is kept, and onReadyToDisplayEvents runs this
        // method again later.
        if (isReady() && isReadyToDisplay) {
            firstEventCheck = false
            appEventQueue.forEach(::processAppEvent)
            appEventQueue.clear()
        }
    }

    /**
     * Returns true if the current booking is not displayed.
     *
     * Used to avoid displaying [EVENT_UI_SHOW_TOAST] notifications when
     * the current booking is already shown.
     */
    private fun isBookingNotShown(bookingId: Int): Boolean =
        !PlaceBookingController.isActive() &&
                !presentationController.isOnBackStack("AwaitingDriverFragment", bookingId) &&
                !presentationController.isOnBackStack("BookingConfirmationFragment", bookingId) &&
                !presentationController.isOnBackStack("BookingDetailsFragment", bookingId) &&
                !presentationController.isOnBackStack("PayAtEndFragment", bookingId)

    /**
     * Delegates to the stored preferences; driver offered and rejected toasts are skipped for
     * bookings marked as timed out there.
     */
    private fun isBookingTimedOut(bookingId: Int): Boolean {
        return PreferencesController.isBookingTimedOut(bookingId)
    }

    /**
     * An event is important if it is a location update, if it is a Cancelled or NoFare event
     * during the first check of events, or if its status differs from the status of the
     * same booking already held in memory.
     */
    private fun isImportantEvent(appEvent: AppEvent): Boolean =
        if (firstEventCheck &&
            (appEvent.eventType == AppEventType.Cancelled || appEvent.eventType == AppEventType.NoFare) ||
            appEvent.eventType == AppEventType.LocationUpdate
        ) {
            true
        } else {
            val booking = bookingListController.getBooking(appEvent.bookingId)
            appEvent.status != booking?.status
        }

    /**
     * All four conditions must hold before polling or displaying.
     */
    internal fun isReady() =
        ServiceController.isRunning() &&
                ServiceController.isPreferencesLoaded() &&
                ProfileController.isLoggedIn() &&
                ServiceController.isBookingListAttempted()

    private fun performBookingCancelledLogic(appEvent: AppEvent) {
        // The status check is requested before the placement guard, so the booking is still
        // refreshed while a new booking is being placed.
        bookingListController.sendCheckBookingStatus(bookingId = appEvent.bookingId)

        // No notification while a booking is being placed
        if (PlaceBookingController.isActive()) return

        // The event details are JSON; a parse or formatting error is recorded and no toast is
        // shown.
        try {
            val gson = Gson()
            val cancellationCharge = gson.fromJson(appEvent.details, CancellationCharge::class.java)
            // A missing charge becomes zero, so the plain cancelled message is used.
            val cancellationChargeAmount = cancellationCharge.cancellationCharge ?: BigDecimal.ZERO

            val isCancelledByAgent = ("CancelledByAgent" == cancellationCharge.cancellationReason)

            // The no-driver case returns early with a blue toast and ignores any charge and
            // reason.
            if (cancellationCharge.isNoDriverAvailable == true) {
                EVENT_UI_SHOW_TOAST(
                    R.string.notification_booking_cancelled_no_drivers_title,
                    R.string.notification_booking_cancelled_no_drivers_body,
                    R.color.blue_message,
                    5000
                )
                return
            }

            val messageTitle: Int =
                if (isCancelledByAgent) R.string.notification_booking_cancelled_title
                else R.string.notification_booking_cancelled_remote_title

            val title: String = ApplicationInstance.context.getString(messageTitle)

            val message: String =
                if (cancellationChargeAmount > BigDecimal.ZERO) {
                    ApplicationInstance.context.getString(
                        R.string.cancel_fee_warning,
                        settingsController.getCurrencyFormattedString(
                            currency = cancellationCharge.currency,
                            value = cancellationChargeAmount))
                } else {
                    ApplicationInstance.context.getString(R.string.event_booking_cancelled_msg)
                }

            EVENT_UI_SHOW_TOAST(title, message, R.color.red, 5000)
        } catch (ex: Exception) {
            CrashlyticsController.recordException(ex)
        }
    }

    /**
     * Refreshes the booking status, clears cached loyalty and address data, then may show the
     * rating dialogs.
     */
    private fun performBookingCompletedLogic(appEvent: AppEvent) {
        val bookingId = appEvent.bookingId

        bookingListController.sendCheckBookingStatus(bookingId)

        // Clear cached loyalty data so that it is downloaded again next time.
        LoyaltyController.clear()

        // The three address calls run in order on the work scope, off the calling thread, so the
        // cache is cleared before recent addresses are requested again.
        CoroutineUtility.workScope().launch {
            getAddressController().clearCache()
            getAddressController().sendGetRecentAddresses()
            getAddressController().sendGetRecentAddressesForLocation()
        }

        // Show the rating dialogs unless pay at end is active or a booking is being placed.
        if (!isPayAtEndActive &&  !PlaceBookingController.isActive()) {
            val isRatingDialogItemShown =
                presentationController.isOnBackStack("RateBookingFragment", bookingId)
            // Skips the dialogs if a rating screen for this booking is already on the back stack.
            if (!isRatingDialogItemShown) {
                presentationController.showBookingCompleteRatingDialogs(bookingId)
            }
        }
    }

    private fun performBookingDispatchedLogic(appEvent: AppEvent) {
        // No toast when a screen for this booking is already shown or a booking is being placed.
        if (!isBookingNotShown(appEvent.bookingId)) return

        EVENT_UI_SHOW_TOAST(
            R.string.notification_booking_dispatched_title_new,
            R.string.notification_booking_dispatched_info_new,
            R.color.blue_message,
            15_000
        )
    }

    /**
     * Same flow as the cancelled handler, with a fixed no-fare title and no early return for
     * placing a booking.
     */
    private fun performBookingNoFareLogic(appEvent: AppEvent) {
        val bookingId = appEvent.bookingId
        bookingListController.sendCheckBookingStatus(bookingId)

        try {
            val gson = Gson()
            val noFareCharge = gson.fromJson(appEvent.details, NoFareCharge::class.java)

            val title: String =
                ApplicationInstance.context.getString(R.string.notification_booking_no_fare_title)

            // A null charge becomes zero and gives the plain cancelled message.
            val cancellationChargeAmount = noFareCharge.cancellationCharge ?: BigDecimal.ZERO

            val message: String =
                if (cancellationChargeAmount > BigDecimal.ZERO) {
                    ApplicationInstance.context.getString(
                        R.string.cancel_fee_warning,
                        settingsController.getCurrencyFormattedString(
                            currency = noFareCharge.currency,
                            value = cancellationChargeAmount))
                } else {
                    ApplicationInstance.context.getString(R.string.event_booking_cancelled_msg)
                }

            EVENT_UI_SHOW_TOAST(title, message, R.color.red, 5000)
        } catch (ex: Exception) {
            CrashlyticsController.recordException(ex)
        }
    }

    private fun performDriverOfferedLogic(appEvent: AppEvent) {
        if (isBookingTimedOut(appEvent.bookingId)) return

        EVENT_UI_SHOW_TOAST(
            R.string.notification_booking_driver_offered_title,
            R.string.notification_booking_driver_offered_info,
            R.color.blue_message, 5_000)
    }

    private fun performDriverRejectedLogic(appEvent: AppEvent) {
        if (isBookingTimedOut(appEvent.bookingId)) return

        EVENT_UI_SHOW_TOAST(
            R.string.notification_booking_driver_rejected_title,
            R.string.notification_booking_driver_rejected_info,
            R.color.blue_message, 5_000)
    }

    /**
     * Uses the dispatched title with the follow-on assigned text and, like dispatch, stays silent
     * if the booking is already shown.
     */
    private fun performFollowOnDriverAssigned(appEvent: AppEvent) {
        if (!isBookingNotShown(appEvent.bookingId)) return

        EVENT_UI_SHOW_TOAST(
            R.string.notification_booking_dispatched_title,
            R.string.booking_status_fob_assigned,
            R.color.blue_message, 15_000)
    }

    /**
     * A parse error is recorded and nothing is shown.
     */
    private fun performPartialPaymentLogic(appEvent: AppEvent) {
        try {
            val gson = Gson()
            val partialPayment = gson.fromJson(appEvent.details, PartialPayment::class.java)

            val currency = partialPayment.currency ?: ""
            val amountTaken = partialPayment.amountTaken ?: BigDecimal.ZERO
            val amountRemaining = partialPayment.amountRemaining ?: BigDecimal.ZERO

            val title = ApplicationInstance.context.getString(R.string.notification_partial_payment_title)

            // The amounts appear only when the currency is non-empty and both amounts are
            // non-zero. For example, a null amountRemaining becomes zero, so the toast shows the
            // title with an empty message.
            if (currency.isNotEmpty() &&
                !PaymentUtility.valueEqual(amountTaken, BigDecimal.ZERO) &&
                !PaymentUtility.valueEqual(amountRemaining, BigDecimal.ZERO)
            ) {
                val formattedAmountTaken =
                    PaymentUtility.getFormattedPrice(currency, amountTaken)

                val formattedAmountRemaining =
                    PaymentUtility.getFormattedPrice(currency, amountRemaining)

                val message = String.format(
                    ApplicationInstance.context.getString(R.string.notification_partial_payment_info),
                    formattedAmountTaken,
                    formattedAmountRemaining)

                // No duration argument is passed here, unlike the other toasts.
                EVENT_UI_SHOW_TOAST(title, message, R.color.red)
            } else {
                EVENT_UI_SHOW_TOAST(title, "", R.color.red)
            }
        } catch (ex: Exception) {
            CrashlyticsController.recordException(ex)
        }
    }

    private fun performPaymentRequiredLogic(appEvent: AppEvent) {
        // Opens the pay at end screen only if the booking is not shown and its tracking screen is
        // not on the back stack.
        if (!isBookingNotShown(appEvent.bookingId) || presentationController.isOnBackStack("TrackingFragment", appEvent.bookingId)) return

        presentationController.showPayAtEndFragment(appEvent.bookingId)
    }

    /**
     * Called from handleEvents with the freshly fetched booking, because the toast needs vehicle
     * details the event does not carry.
     */
    internal fun performVehicleArrivedLogic(booking: BookingContent) {
        if (!isBookingNotShown(booking.bookingId)) return

        val vehicleDetails: CharSequence = UiUtility.getVehicleDetails(booking)

        // An empty vehicle description falls back to the text without vehicle info.
        val message: String =
            if (vehicleDetails.isEmpty())
                ApplicationInstance.context.getString(R.string.notification_booking_vehicle_arrived_no_info)
            else
                ApplicationInstance.context.getString(R.string.notification_booking_vehicle_arrived_info, vehicleDetails)

        EVENT_UI_SHOW_TOAST(
            ApplicationInstance.context.getString(R.string.notification_booking_vehicle_arrived_title),
            message,
            R.color.blue_message,
            15_000)
    }

    /**
     * Logs the event and posts the user event message for every type. Types not listed, such as
     * VehicleArrived or LocationUpdate, get nothing more here.
     */
    private fun processAppEvent(appEvent: AppEvent) {
        AnalyticsController.log(appEvent.toString())
        EVENT_UI_USER_EVENT_MESSAGE(appEvent)
        when (appEvent.eventType) {
            AppEventType.DriverOffered -> performDriverOfferedLogic(appEvent)
            AppEventType.DriverRejected -> performDriverRejectedLogic(appEvent)
            AppEventType.Dispatched -> performBookingDispatchedLogic(appEvent)
            AppEventType.Cancelled -> performBookingCancelledLogic(appEvent)
            AppEventType.NoFare -> performBookingNoFareLogic(appEvent)
            AppEventType.Completed -> performBookingCompletedLogic(appEvent)
            AppEventType.PaymentRequired -> performPaymentRequiredLogic(appEvent)
            AppEventType.PartialPayment -> performPartialPaymentLogic(appEvent)
            AppEventType.FollowOnDriverAssigned -> performFollowOnDriverAssigned(appEvent)
            else -> {
            }
        }
    }

    /**
     * Keeps one high priority event per booking, queues the important ones and
     * passes all of them to [BookingListController.updateBookings].
     */
    internal fun trimEvents() {
        // Also avoids calling updateBookings with an empty list.
        if (appEventQueue.isEmpty()) return

        // Working with high priority events only
        val highPriorityEvents = appEventQueue.filter { it.priority != 0 }

        // Getting not more than one event for each booking id
        val highPriorityDistinctEvents =
            highPriorityEvents
                .sortedWith(compareBy(AppEvent::compareEventsByDate, AppEvent::compareEventsByPriority))
                .asIterable()
                .distinctBy { it.bookingId }

        // The queue is cleared only after the sorted list is built, and then refilled with the
        // important subset.
        appEventQueue.clear()

        val importantEvents = highPriorityDistinctEvents.filter { isImportantEvent(it) }

        appEventQueue.addAll(importantEvents)

        // The booking list gets every distinct high priority event, including those not queued for
        // display.
        bookingListController.updateBookings(highPriorityDistinctEvents)
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        // Stops polling and clears the flags, so the next login starts with a first check and
        // waits for onReadyToDisplayEvents before showing events.
        stopEventProcessing()

        firstEventCheck = true
        isReadyToDisplay = false

        appEventQueue.clear()
    }

    /**
     * Allows display and at once handles anything queued while the UI was not ready.
     */
    fun onReadyToDisplayEvents() {
        isReadyToDisplay = true
        handleEvents()
    }

    /**
     * Stops the current timer and starts a timer which will get the user events.
     *
     * @param turboMode       indicates if update should be executed with a minimum period
     * (5 sec)
     * @param doImmediateRequest immediately poll server
     */
    fun startEventsCycle(turboMode: Boolean = this.turboMode, doImmediateRequest: Boolean = true, fromFirebase: Boolean = false) {

        // Restart only when not active, when the mode changes, or when requested from Firebase.
        if (!isReady() || !(!isActive || EventController.turboMode != turboMode || fromFirebase)) return

        EventController.turboMode = turboMode
        isActive = true

        timer?.cancel()

        val requestTimerValue = if (EventController.turboMode) REFRESH_SHORT_EVENT_PERIOD else REFRESH_EVENT_PERIOD
        // With doImmediateRequest the first poll runs at once; without it the first poll waits a
        // full period.
        val initialDelay = if (doImmediateRequest) 0L else requestTimerValue

        timer = Timer.schedule(initialDelay, requestTimerValue) { getEvents() }
    }

    fun startTurboEventTimer() {
        startEventsCycle(turboMode = true)
    }

    fun stopEventProcessing() {
        isActive = false
        timer?.cancel()
    }

    /**
     * Switches back to the 30_000 ms period, with the first poll after one full period. If the
     * cycle is inactive, this starts polling instead of leaving it stopped.
     */
    fun stopTurboEventsCycle() {
        startEventsCycle(turboMode = false, doImmediateRequest = false)
    }
}
