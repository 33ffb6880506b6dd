/*
 * Drives a flight-pickup screen: it loads the airlines serving the pickup's airport on the
 * selected date, turns typed search text into an airline code, fetches that airline's flights and
 * publishes them through state flows for the UI to collect. The selected date changes either
 * through the date picker or through the periodic check in checkDate, which moves a past day
 * forward to today. Every date change clears the chosen flight and reloads the airlines. Each
 * request is kept as a task so a newer one cancels the older, and closing the scope cancels them
 * together with the date-check loop.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.GetAirlines
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FlightAirline
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.ralvirex.premiumapp3.utils.CoroutineUtility
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.dateFormat
import com.ralvirex.premiumapp3.utils.toCalendar
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.scope.Scope

class FlightsController : BaseController() {
    val onGetAirlines = MutableStateFlow<List<FlightAirline>?>(null)

    val onGetFlightDetails = MutableStateFlow<List<FlightDetails>?>(null)

    val onSelectedFlight = MutableStateFlow<FlightDetails?>(null)

    val onDateChanged = MutableStateFlow<String?>(null)

    /**
     * With a replay of zero, a picker request emitted while nothing is collecting is dropped.
     */
    val showDatePicker = MutableSharedFlow<SelectDate>(0)

    /**
     * Emitted when the search text is too short to form a code; exposed through getClearData.
     */
    private val clearData = MutableSharedFlow<Unit>(0)

    /**
     * Code whose flights were last requested; empty means none, so the next valid code always
     * fetches.
     */
    private var airLineCode: String = ""

    private var selectedDate: Calendar = BookingController.flightDate

    /**
     * Held so that a repeated request can cancel the one still running, and so that scope close
     * can cancel both.
     */
    private var getAirlinesTask: Tasks.Deferred? = null
    private var getFlightsTask: Tasks.Deferred? = null
    private var checkDateJob: Job? = null

    override val flowName: () -> AnalyticsController.FLOW = {
        AnalyticsController.FLOW.BOOKING_CONFIGURATION
    }

    /**
     * The initial values are emitted from a launched coroutine, so they arrive after construction
     * rather than during it.
     */
    init {
        // Default flight details if existing pickup is a flight
        CoroutineUtility.workScope().launch {
            val currentAddress = BookingController.pickup?.enhancedAddress
            if (currentAddress is FlightDetails) {
                onSelectedFlight.emit(currentAddress)
            }

            onDateChanged.emit(selectedDate.dateFormat(BookingController.timeZone))
        }
    }

    /**
     * Keeps flights arriving later than MIN_ARRIVAL_HOUR hours from now, which is one hour ago.
     * With now at 14:00 the cutoff is 13:00, so a 13:30 arrival is kept and a 12:45 one dropped.
     * Flights with no arrival time, or one that does not convert, are dropped.
     */
    private fun filterOutOldFlights(flightDetails: List<FlightDetails>): List<FlightDetails> {
        val timeZone = BookingController.timeZone
        val date = Calendar.getInstance(timeZone)
        date.add(Calendar.HOUR_OF_DAY, MIN_ARRIVAL_HOUR)

        val filteredList = ArrayList<FlightDetails>()
        flightDetails.forEach {
            val arrivalTimeUTC = it.arrivalDateUtc
            if (arrivalTimeUTC != null) {
                val arrivalDate = arrivalTimeUTC.toCalendar(timeZone)
                if (arrivalDate != null && arrivalDate.after(date)) {
                    filteredList.add(it)
                }
            }
        }
        return filteredList
    }

    /**
     * A failed response emits nothing, so the previous flight list stays visible.
     */
    private suspend fun sendGetFlightDetails(airLineCode: String) {
        getFlightsTask?.cancel()
        getFlightsTask = GetFlightsByAirportAndAirline.perform(
            BookingController.pickup?.enhancedAddress?.enhancedPopular?.locationCode,
            airLineCode,
            selectedDate
        ) {
            if (it.isSuccess) {
                onGetFlightDetails.emit(filterOutOldFlights(it.payload.flightDetails))
            }
        }
    }

    /**
     * The current pickup address is attached to the flight before publishing, so the confirmed
     * pickup keeps the airport it came from.
     */
    private suspend fun setFlight(flightDetails: FlightDetails) {
        flightDetails.enhancedAddress = BookingController.pickup?.enhancedAddress
        onSelectedFlight.emit(flightDetails)
    }

    suspend fun cancelCheckDate() = withContext(CoroutineUtility.WORK) {
        checkDateJob?.cancel()
        checkDateJob = null
    }

    /**
     * Waits one interval, then checks once per interval until cancelled. The date is only reset
     * when it lies in the past and falls on a different formatted day from now. For example, 23:50
     * on day 1 is reset at 00:10 on day 2, while a time earlier today is left alone.
     */
    suspend fun checkDate() = withContext(CoroutineUtility.WORK) {
        checkDateJob?.cancel()
        checkDateJob = CoroutineUtility.workScope().launch {
            delay(CHECK_DATE_DELAY)

            while (true) {
                val now = Calendar.getInstance()
                if (selectedDate.before(now)) {
                    val selectedDateStr =
                        selectedDate.dateFormat(
                            BookingController.timeZone
                        )
                    val nowDateStr =
                        now.dateFormat(
                            BookingController.timeZone
                        )

                    // Both dates are formatted in the booking time zone, so the day comparison
                    // ignores the device zone.
                    if (selectedDateStr != nowDateStr) {
                        selectedDate = now
                        onSelectedFlight.emit(null)
                        onDateChanged.emit(nowDateStr)
                        sendGetAirlinesRequest()
                    }
                }
                delay(CHECK_DATE_DELAY)
            }
        }
    }

    /**
     * Three leading characters with no digit form an ICAO-length code; otherwise two form an
     * IATA-length one. "BAW123" gives "BAW", and "BA123" gives "BA" because "BA1" has a digit. "B"
     * clears the data. Nothing is fetched until the airline list has loaded and contains the code.
     */
    suspend fun getAirlineDetails(searchString: String) {
        withContext(CoroutineUtility.WORK) {
            val newCode = when {
                searchString.length >= 3 && !containsDigit.matches(searchString.take(3)) ->
                    searchString.take(3)
                searchString.length >= 2 -> searchString.take(2)
                else -> null
            }

            if (newCode == null) {
                airLineCode = ""
                clearData.emit(Unit)
                return@withContext
            }

            if (newCode == airLineCode) return@withContext

            onGetAirlines.value?.let { airlines ->
                val selectedAirline = airlines.firstOrNull {
                    it.codeIATA == newCode || it.codeICAO == newCode
                }

                selectedAirline?.let { airline ->
                    if (airline.codeICAO != airLineCode && airline.codeIATA != airLineCode) {
                        airLineCode = newCode
                        sendGetFlightDetails(newCode)
                    }
                }
            }
        }
    }

    fun getClearData() = clearData

    /**
     * Cancellation runs on the work scope after the base class has handled the close.
     */
    override fun onScopeClose(scope: Scope) {
        super.onScopeClose(scope)
        CoroutineUtility.workScope().launch {
            getAirlinesTask?.cancel()
            getFlightsTask?.cancel()
            cancelCheckDate()
        }
    }

    /**
     * Returns to the booking screen if it is on the back stack; otherwise it discards the booking
     * and goes home.
     */
    suspend fun onBackClicked() {
        withContext(Dispatchers.Main) {
            if (presentationController.hasFragmentByTag("BookingFragment")) {
                presentationController.popBackStack("BookingFragment")
            } else {
                BookingController.clear()
                presentationController.popToHomeFragment()
            }
        }
    }

    /**
     * The pickup is set first. Navigation is then launched on the main thread without being
     * awaited.
     */
    suspend fun onConfirmFlightClicked() =
        withContext(CoroutineUtility.WORK) {
            onSelectedFlight.value?.let {
                BookingController.setPickup(AppAddress(it))
            }

            MainScope().launch {
                if (presentationController.hasFragmentByTag("BookingFragment")) {
                    presentationController.popBackStack("BookingFragment")
                } else {
                    presentationController.showBookingFragment()
                }
            }
        }

    /**
     * The picker allows dates from 15 minutes ahead up to one year ahead and opens on the current
     * selection; the month is the zero-based Calendar value.
     */
    suspend fun onDateClicked() {
        withContext(CoroutineUtility.WORK) {
            val minDate = Calendar.getInstance()
            minDate.add(Calendar.MINUTE, MIN_DATE_MINS)
            val maxDate = Calendar.getInstance()
            maxDate.add(Calendar.YEAR, MAX_DATE_YEAR)

            showDatePicker.emit(
                SelectDate(
                    selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH),
                    minDate,
                    maxDate,
                    settingsController.accentColour
                )
            )
        }
    }

    /**
     * Only year, month and day are replaced, so the time-of-day fields of selectedDate are kept.
     */
    suspend fun onDateSelected(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        withContext(CoroutineUtility.WORK) {
            selectedDate.set(Calendar.YEAR, year)
            selectedDate.set(Calendar.MONTH, monthOfYear)
            selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            onSelectedFlight.emit(null)
            onDateChanged.emit(selectedDate.dateFormat(BookingController.timeZone))
            sendGetAirlinesRequest()
        }
    }

    /**
     * An airline row feeds its preferred code into the same path as typed search; any other item
     * type is ignored.
     */
    suspend fun onFlightClicked(item: Any?) {
        withContext(CoroutineUtility.WORK) {
            when (item) {
                is FlightAirline -> getAirlineDetails(item.preferredCode)
                is FlightDetails -> setFlight(item)
            }
        }
    }

    suspend fun onTimeClicked(useCase: PresentationController.UseCase) {
        withContext(Dispatchers.Main) {
            presentationController.showSelectPickupDateFragment(useCase)
        }
    }

    suspend fun sendGetAirlinesRequest() {
        withContext(CoroutineUtility.WORK) {
            // The airline code typed so far belongs to the old list, so the next lookup fetches
            // the flights again, even for the same code.
            airLineCode = ""
            getAirlinesTask?.cancel()
            getAirlinesTask =
                GetAirlines.perform(
                    BookingController.pickup?.enhancedAddress?.enhancedPopular?.locationCode,
                    selectedDate
                ) {
                    if (it.isSuccess) {
                        onGetAirlines.emit(it.payload.airlines)
                    }
                }
        }
    }

    companion object {
        /**
         * Used with matches on a three-character prefix, so it is true when any of those
         * characters is a digit.
         */
        internal val containsDigit = ".*\\d.*".toRegex()

        /**
         * Interval of the date-check loop, one minute in milliseconds.
         */
        private const val CHECK_DATE_DELAY = 60000L
        private const val MIN_DATE_MINS = 15
        private const val MAX_DATE_YEAR = 1

        private const val MIN_ARRIVAL_HOUR = -1
    }
}
