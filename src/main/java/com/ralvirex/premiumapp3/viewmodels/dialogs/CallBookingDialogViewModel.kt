/*
 * Holds the booking whose numbers a call dialog offers and turns each call button into a dial
 * intent. setupAttributes must be called first; until then, the booking-based buttons find no
 * number. Every click ends by setting onHideLiveData, whether or not a number was dialled.
 */
package com.ralvirex.premiumapp3.viewmodels.dialogs

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.SettingsController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** The numbers to call about a booking: a row's click dials its number and closes the dialog. */
class CallBookingDialogViewModel : ViewModel(), KoinComponent {
    private val settingsController by inject<SettingsController>()

    private var booking: BookingContent? = null

    val onHideLiveData = MutableLiveData<Unit>()

    fun setupAttributes(booking: BookingContent) {
        this.booking = booking
    }

    fun onCallDriverClicked() = dial(booking?.driverTelephoneNumber)

    fun onCallOfficeClicked() = dial(settingsController.taxiServiceTelephoneNumber)

    fun onCallMultiClicked() = dial(booking?.vendorPhone)

    fun onCallIgoClicked() = dial(booking?.vendorPhone)

    fun onBackgroundClicked() {
        onHideLiveData.value = Unit
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context, not from an activity.
     */
    private fun dial(number: String?) {
        if (number != null) {
            ApplicationInstance.context.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        onHideLiveData.value = Unit
    }
}
