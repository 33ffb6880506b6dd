/*
 * Drives a booking list screen: lifecycle callbacks, user actions and event-bus messages all feed
 * a few private flags (mode, refreshing, error) that are published through LiveData. onStart
 * publishes the initial flags and the current list, and onResume asks BookingListController for
 * the list. The response or error subscriber then clears the refreshing flag and republishes.
 * updateState is the shared publish step: it snapshots the flags into State and reposts the list
 * held by the controller. Booking status events and manual refresh both go through
 * onRefreshClicked, which marks refreshing before sending the request.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_ERROR
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingListController

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.inject

class BookingListViewModel(
    savedStateHandle: SavedStateHandle
) : BaseViewModel(savedStateHandle) {
    /**
     * Picked from a tab position in onChangeMode: 0 maps to UPCOMING, and any other value maps to
     * COMPLETED.
     */
    enum class BookingMode {
        UPCOMING,
        COMPLETED
    }

    /**
     * Immutable snapshot of the three flags, rebuilt on each read of state.
     */
    data class State(
        val mode: BookingMode,
        val refreshing: Boolean,
        val error: Boolean,
    )

    private val bookingListController: BookingListController by inject()

    val stateLiveData = MutableLiveData<State>()
    val isRefreshingLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Boolean>()
    val updateContentLiveData = MutableLiveData<ArrayList<BookingContent>>()

    /**
     * Starts at UPCOMING, so the first State published in onStart shows upcoming bookings.
     */
    private var currentMode: BookingMode = BookingMode.UPCOMING

    private var refreshing = false
    private var error = false

    /**
     * A computed getter, so every post carries the flag values current at that moment.
     */
    private val state: State get() = State(
        currentMode,
        refreshing,
        error
    )

    private fun setUpInitialData() {
        post(isRefreshingLiveData, refreshing)
        post(errorLiveData, error)
        updateState()
    }

    private fun updateState() {
        post(stateLiveData, state)
        // The list comes straight from the controller, not from the mode; observers get the mode
        // only through State.
        post(updateContentLiveData, bookingListController.getBookingList())
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        viewModelScope.launch {
            setUpInitialData()
            EVENT_SHOW_MAP(false)
            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
            EVENT_SHOW_NAVIGATION_FAB(true)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        viewModelScope.launch {
            bookingListController.sendGetAppBookingList(false)
            // Publishes the list the controller holds once the request call returns; the response
            // subscriber publishes again later.
            updateState()
        }
    }

    /**
     * Refreshes the booking list when a booking's status changes.
     */
    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        viewModelScope.launch {
            // Only these four status changes trigger a refresh; all other event types are ignored.
            when (event.event.getEventType()) {
                AppEventType.VehicleArrived,
                AppEventType.Dispatched,
                AppEventType.Completed,
                AppEventType.Cancelled -> {
                    onRefreshClicked()
                }
                else -> {}
            }
        }
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_LIST_FOR_USER_RESPONSE) {
        viewModelScope.launch {
            refreshing = false
            error = false

            post(isRefreshingLiveData, false)
            updateState()
        }
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_LIST_FOR_USER_ERROR) {
        viewModelScope.launch {
            refreshing = false
            // Only stateLiveData is reposted here, so the content list shown before the failure
            // stays in place.
            error = true

            post(isRefreshingLiveData, false)
            post(stateLiveData, state)
        }
    }

    @Subscribe
    fun handle(event: EVENT_UI_BOOKING_LIST_UPDATED) {
        viewModelScope.launch {
            updateState()
        }
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_CANCELLATION_RESPONSE) {
        viewModelScope.launch {
            updateState()
        }
    }

    /**
     * Navigates home only when isVisible is true; otherwise the call does nothing.
     */
    fun onBackPressed(isVisible: Boolean) {
        if (isVisible) {
            viewModelScope.launch {
                presentationController.popToHomeFragment()
            }
        }
    }

    fun onChangeMode(position: Int) {
        viewModelScope.launch {
            // position is a tab index, so for example position 1 sets COMPLETED.
            currentMode = if (position == 0) BookingMode.UPCOMING else BookingMode.COMPLETED
            // While the last request has failed, switching tabs changes the mode field but
            // publishes nothing.
            if (!error) updateState()
        }
    }

    fun onRefreshClicked() {
        viewModelScope.launch {
            // The flags are set and published before the request is sent, so observers see the
            // refreshing state until the response or error handler sets refreshing back to false.
            refreshing = true
            error = false

            post(isRefreshingLiveData, true)
            post(stateLiveData, state)
            post(errorLiveData, error)

            bookingListController.sendGetAppBookingList(true)
        }
    }

    fun onBookingClicked(booking: BookingContent) {
        viewModelScope.launch {
            presentationController.showBookingScreen(booking, true)
        }
    }
}
