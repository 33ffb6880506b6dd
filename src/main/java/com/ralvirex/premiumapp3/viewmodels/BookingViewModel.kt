/*
 * Connects the booking screen to BookingController through the bus. Booking, address and
 * payment-method events post updateLiveData so the screen redraws; the other subscribed events are
 * accepted and ignored. While the screen exists, the model is set on BookingListController.
 * onCreate resets the vehicle specification when the settings do not know it.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_UPDATE
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_BITMAP_LOADED
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.ErrorMessage
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

/**
 * The booking screen's: it shows BookingController's booking again on each change, starts the quote with the
 * first vehicle type where none valid is set, and shows a rejected promotion code's message as a popup.
 */
class BookingViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    private val bookingListController by inject<BookingListController>()
    val walletController by inject<WalletController>()

    val updateLiveData = MutableLiveData<Unit>()

    /**
     * The last error seen. It is compared by identity, so the same error object is not shown twice
     * across repeated booking updates.
     */
    private var shownPopup: ErrorMessage? = null

    /** An account that books under a travel programme and has none picked yet. */
    val needsTravelProgram: Boolean
        get() = BookingController.isTravelAccount() && !BookingController.travelProgramController.hasTravelProgram()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Set here and cleared in onDestroy, so the list controller refers to this model only
        // while the screen exists.
        bookingListController.bookingViewModel = this
        if (settingsController.getVehicleSpecification(BookingController.vehicleSpecification) == null) {
            BookingController.resetVehicleSpecification()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        bookingListController.bookingViewModel = null
        super.onDestroy(owner)
    }

    fun onBookClicked() {
        // Booking goes ahead either when a travel programme still has to be picked or when
        // BookingController allows it.
        if (needsTravelProgram || BookingController.canBook()) BookingController.confirmPickupAndDestination()
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_UPDATE) {
        val error = BookingController.displayErrorMessage
        // Example: updates carrying errors A, A, then B show A once and B once. A later A shows
        // again, because only the last error is remembered.
        if (error?.isShownAsPopup == true && error !== shownPopup) {
            EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_promo_title, error.message, R.string.booking_ok)
        }
        // The error is stored even when it is null or not a popup, so an error that clears and
        // then comes back is shown again.
        shownPopup = error
        post(updateLiveData)
    }

    @Subscribe
    fun handle(event: EVENT_ADDRESS_SET) = post(updateLiveData)

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) = post(updateLiveData)

    @Subscribe
    fun handle(event: EVENT_SCREEN_POSITION) = Unit

    @Subscribe
    fun handle(event: EVENT_MAP_MOVE) = Unit

    @Subscribe
    fun handle(event: EVENT_VEHICLE_BITMAP_LOADED) = Unit

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS) = Unit

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR) = Unit
}
