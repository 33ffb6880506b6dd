package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feed.GetTravelPrograms
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.utils.CoroutineUtility
import java.util.Calendar
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** The travel programs of the account chosen to pay for the booking being made, and the one picked. */
class TravelProgramController : BaseController() {

    class TravelProgramSelected(val paymentMethodId: Long, val travelProgram: GetTravelProgramContent)

    /** The programs of the payment method [paymentMethodId] changed and the one picked is no longer among them. */
    class TravelProgramsUpdated(val paymentMethodId: Long?)

    override val flowName = { AnalyticsController.FLOW.BOOKING_CONFIGURATION }

    val passedTravelProgramSelected = MutableSharedFlow<TravelProgramSelected>()
    val onTravelProgramsUpdated = MutableSharedFlow<TravelProgramsUpdated>()

    var travelPrograms: List<GetTravelProgramContent>? = null
        private set
    var selectedTravelProgram: GetTravelProgramContent? = null

    /** Loads the programs of an account payment method; other methods have none. */
    fun getTravelPrograms(paymentMethod: GetPaymentMethodsContent, pickupDate: Calendar) {
        if (!paymentMethod.isTravelAccount) {
            travelPrograms = emptyList()
            selectedTravelProgram = null
            return
        }
        GetTravelPrograms.perform(paymentMethod.paymentMethodId, paymentMethod.paymentType, pickupDate) { response ->
            val programs = response.payload?.content
            if (!response.isSuccess || programs == null) return@perform
            travelPrograms = programs
            val selected = selectedTravelProgram
            if (selected != null && programs.none { it.travelProgramId == selected.travelProgramId }) {
                selectedTravelProgram = null
                BookingController.confirmedTravelProgram = null
                CoroutineUtility.workScope().launch {
                    onTravelProgramsUpdated.emit(TravelProgramsUpdated(response.paymentMethodId))
                }
            }
        }
    }

    fun sendGetTravelProgramsRequest(pickupDate: Calendar, paymentMethod: GetPaymentMethodsContent) =
        getTravelPrograms(paymentMethod, pickupDate)

    /** The program picked is the booking's: it goes on to be placed. */
    suspend fun placeTravelProgramBooking() {
        selectedTravelProgram?.let { onTravelProgramLoaded(it) }
    }

    fun hasTravelProgram() = selectedTravelProgram != null

    fun hasAccountTravelPrograms() = travelPrograms?.isNotEmpty() == true

    fun showBookingWarning() = selectedTravelProgram?.bookingWarning != null
}
