/*
 * Exposes FlightsController's flows as LiveData for the flight pickup screen and forwards the
 * screen's clicks to it, each in a viewModelScope coroutine. The controller comes from the flight
 * Bootstrap scope, which onCleared closes. onStart requests the airlines and starts the date
 * check, and onStop cancels that check. onCreate posts fixed theme colours together with
 * settingsController's secondary colour.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.FlightsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.Bootstrap
import kotlinx.coroutines.launch

/** The flight screen: FlightsController's answers as LiveData, and the screen's clicks passed on to it. */
class SelectFlightPickViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    /**
     * Registers the scope callback only while the controller's flag is unset, so a controller
     * already taken from the scope is not registered twice. Although it is lazy, the asLiveData
     * initializers below first read it during construction.
     */
    private val flightsController: FlightsController by lazy {
        val scope = Bootstrap.getScope(Bootstrap.FLIGHT_SCOPE)
        scope.get<FlightsController>().also {
            if (!it.isCallbackRegistered) {
                it.isCallbackRegistered = true
                scope.registerCallback(it)
            }
        }
    }

    val primaryColourStateListLiveData = MutableLiveData<ColorStateList>()
    val primaryContrastColourLiveData = MutableLiveData<Int>()
    val secondaryColourLiveData = MutableLiveData<Int>()
    val showDropDown = MutableLiveData<Unit>()

    /**
     * asLiveData collects each flow only while the LiveData has active observers.
     */
    val updateAirlines = flightsController.onGetAirlines.asLiveData()
    val onFlightSelected = flightsController.onSelectedFlight.asLiveData()
    val updateFlightDetails = flightsController.onGetFlightDetails.asLiveData()
    val showDatePicker = flightsController.showDatePicker.asLiveData()
    val clearData = flightsController.getClearData().asLiveData()
    val onDateChanged = flightsController.onDateChanged.asLiveData()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        val context = ApplicationInstance.context
        post(primaryColourStateListLiveData, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primary)))
        post(primaryContrastColourLiveData, ContextCompat.getColor(context, R.color.white))
        post(secondaryColourLiveData, settingsController.secondaryColour)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        // Both calls run in one coroutine, so checkDate runs after sendGetAirlinesRequest returns.
        viewModelScope.launch {
            flightsController.sendGetAirlinesRequest()
            flightsController.checkDate()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        viewModelScope.launch { flightsController.cancelCheckDate() }
    }

    /**
     * Ties the flight scope's lifetime to this view model's.
     */
    override fun onCleared() {
        Bootstrap.close(Bootstrap.FLIGHT_SCOPE)
    }

    fun getAirlineDetails(text: String) {
        viewModelScope.launch { flightsController.getAirlineDetails(text) }
    }

    /**
     * The back click reaches the controller only when the caller passes visible as true.
     */
    fun onBackClicked(visible: Boolean) {
        if (visible) viewModelScope.launch { flightsController.onBackClicked() }
    }

    /**
     * Hides the keyboard before the date flow starts; onFlightClicked does the same.
     */
    fun onDateClicked() {
        post(hideKeyboardLiveData)
        viewModelScope.launch { flightsController.onDateClicked() }
    }

    /**
     * Handled here without a controller call: the drop-down opens from the posted Unit.
     */
    fun onAirlineClicked() = post(showDropDown)

    fun onConfirmFlightClicked() {
        viewModelScope.launch { flightsController.onConfirmFlightClicked() }
    }

    fun onTimeClicked() {
        viewModelScope.launch { flightsController.onTimeClicked(PresentationController.UseCase.FlightPickup) }
    }

    fun onFlightClicked(item: Any?) {
        post(hideKeyboardLiveData)
        viewModelScope.launch { flightsController.onFlightClicked(item) }
    }

    fun onDateSelected(year: Int, month: Int, day: Int) {
        viewModelScope.launch { flightsController.onDateSelected(year, month, day) }
    }
}
