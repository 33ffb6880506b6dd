/*
 * Runs an address search screen for one booking stage. onCreate reads the stage, a map flag and an
 * optional prefilled address from saved state, posts hint, title and flags to LiveData, and starts
 * three collectors that wrap the address controller's flows into AddressUpdate values. User
 * actions forward to the address controller or the presentation controller, and most of them post
 * hideKeyboardLiveData before any navigation. An EVENT_ADDRESS_SET for the same stage closes the
 * screen by popping back to the POP_TO_TAG entry. Handlers that read POP_TO_TAG need that key in
 * saved state, or the non-null assertion throws.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.OnScopeCallback
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class AddAddressViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle) {

    /**
     * Carries a type tag plus an optional payload: AUTOCOMPLETE_AVAILABLE fills
     * autocompleteAddress, ADDRESS_BY_QUERY fills popularAddresses, and UPDATE_MANAGER carries
     * neither.
     */
    data class AddressUpdate(
        val updateType: UpdateType,
        val autocompleteAddress: List<AutocompleteAddress>? = null,
        val popularAddresses: List<PopularAddress>? = null
    )

    enum class UpdateType {
        AUTOCOMPLETE_AVAILABLE, ADDRESS_BY_QUERY, UPDATE_MANAGER
    }

    // Resolved from the address scope; the scope callback is registered only once
    private val addressController: AddressController by lazy {
        val scope = Bootstrap.getScope(Bootstrap.ADDRESS_SCOPE)
        val controller = scope.get<AddressController>()
        // The type check limits registration to controllers that implement OnScopeCallback, and
        // setting the flag before registering keeps another resolver of the same controller from
        // registering it twice.
        if (controller is OnScopeCallback && !controller.isCallbackRegistered) {
            controller.isCallbackRegistered = true
            scope.registerCallback(controller)
        }
        controller
    }

    /**
     * Stays null until onCreate's coroutine runs, so any action handled before then passes a null
     * stage on.
     */
    private var stage: BookingContent.StageType? = null
    private var address: AppAddress? = null
    private var showMap: Boolean = false

    val hintResLiveData = MutableLiveData<Int>()
    val titleResLiveData = MutableLiveData<Int>()
    val stageLiveData = MutableLiveData<BookingContent.StageType>()
    val allowLocationPinLiveData = MutableLiveData<Boolean>()
    val addressLiveData = MutableLiveData<String?>()
    val isAllowedEditAddressLiveData = MutableLiveData<Boolean>()

    val clearAddressesLiveData = MutableLiveData<Unit>()
    val addressUpdateLiveData = MutableLiveData<AddressUpdate>()
    val clearSearchLiveData = MutableLiveData<Unit>()

    /**
     * Confirming does not close the screen here; closing happens only in
     * handle(EVENT_ADDRESS_SET).
     */
    fun addAddressClicked(entry: AppAddress) {
        viewModelScope.launch {
            addressController.handleAddressConfirm(entry, stage)
        }
    }

    fun addFavouriteClicked(favouriteCategory: FavouriteAddress.Category?) {
        viewModelScope.launch {
            post(hideKeyboardLiveData)
            presentationController.showAddFavouriteAddressFragment(
                favouriteCategory,
                null,
                saveStateHandle.get(POP_TO_TAG)!!
            )
        }
    }

    fun addressLookUpClicked(autocompleteAddress: AutocompleteAddress) {
        viewModelScope.launch {
            addressController.sendGooglePlacesLookup(autocompleteAddress, stage)
        }
    }

    fun editClicked() {
        viewModelScope.launch {
            post(hideKeyboardLiveData)
            presentationController.showStageLocationPickerFragment(
                stageType = stage,
                originTagKey = "CurrentLocationFragment",
                isEditAddress = true
            )
        }
    }

    // ========== EventBus
    @Subscribe
    fun handle(event: EVENT_ADDRESS_SET) {
        viewModelScope.launch {
            // Events for other stages are ignored, so a pickup screen stays open when, for
            // example, a drop-off address is set.
            if (event.stageType != stage) return@launch
            post(hideKeyboardLiveData)
            post(clearAddressesLiveData)
            // Pops back to the saved tag, removing every screen above it. onBackClicked pops only
            // the top entry.
            presentationController.popBackStack(saveStateHandle.get(POP_TO_TAG)!!)
        }
    }

    fun locationPinClicked() {
        viewModelScope.launch {
            post(hideKeyboardLiveData)
            presentationController.showStageLocationPickerFragment(
                stageType = stage,
                originTagKey = saveStateHandle.get(POP_TO_TAG)!!)
        }
    }

    fun onBackClicked(isVisible: Boolean) {
        // Back presses that arrive while the screen is not visible do nothing.
        if (!isVisible) return
        viewModelScope.launch {
            post(hideKeyboardLiveData)
            post(clearAddressesLiveData)
            presentationController.popBackStack()
        }
    }

    // ========== LifecycleObserver
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        viewModelScope.launch {
            stage = saveStateHandle.get(STAGE)
            // A missing SHOW_MAP key gives null, and null == true is false, so the pin is hidden
            // by default.
            showMap = saveStateHandle.get<Boolean>(SHOW_MAP) == true
            address = saveStateHandle.get(ADDRESS)
            // A null stage, or any stage not listed, falls back to the destination hint and
            // drop-off title.
            when (stage) {
                BookingContent.StageType.PICKUP -> {
                    post(hintResLiveData, R.string.search_hint_pickup)
                    post(titleResLiveData, R.string.pickup_title)
                }
                BookingContent.StageType.VIA_1, BookingContent.StageType.VIA_2 -> {
                    post(hintResLiveData, R.string.search_hint_via)
                    post(titleResLiveData, R.string.via_title)
                }
                BookingContent.StageType.DROP_OFF -> {
                    post(hintResLiveData, R.string.search_hint_destination)
                    post(titleResLiveData, R.string.dropoff_title)
                }
                else -> {
                    post(hintResLiveData, R.string.search_hint_destination)
                    post(titleResLiveData, R.string.dropoff_title)
                }
            }
            post(stageLiveData, stage)
            post(allowLocationPinLiveData, showMap)
            // When the address is null, the safe call gives null rather than false, so only a
            // present, non-empty address is posted.
            if (address?.isEmpty() == false) post(addressLiveData, address!!.displayAddress)
            post(isAllowedEditAddressLiveData, settingsController.isAllowAddressEdit())
        }
        viewModelScope.launch {
            // Each emitted autocomplete list is wrapped as AUTOCOMPLETE_AVAILABLE, and
            // collectLatest drops a pending post if a newer list arrives first.
            addressController.onAutocompleteAvailable.map {
                AddressUpdate(
                    UpdateType.AUTOCOMPLETE_AVAILABLE,
                    autocompleteAddress = it
                )
            }
                .collectLatest {
                    post(addressUpdateLiveData, it)
                }
        }
        viewModelScope.launch {
            addressController.onRecentAddresses.map {
                // The recent-address value is discarded; only the UPDATE_MANAGER tag reaches
                // observers, signalling them to refresh.
                AddressUpdate(UpdateType.UPDATE_MANAGER)
            }
                .collectLatest {
                    post(addressUpdateLiveData, it)
                }
        }
        viewModelScope.launch {
            // Query responses become ADDRESS_BY_QUERY updates carrying the popular addresses.
            addressController.onGetAddressByQueryResponse.map {
                AddressUpdate(UpdateType.ADDRESS_BY_QUERY, popularAddresses = it)
            }.collectLatest {
                post(addressUpdateLiveData, it)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        viewModelScope.launch {
            // Cancels any search still in flight when the lifecycle owner is destroyed, so results
            // do not arrive for a screen that is gone.
            addressController.cancelQueryAddressText()
        }
    }

    fun onQueryChange(query: String) {
        viewModelScope.launch {
            // A query of three or more characters, such as "abc", starts a search; a shorter one,
            // such as "ab", cancels any pending search and clears the shown results.
            if (query.length >= 3) {
                addressController.queryAddressText(query, stage)
            } else {
                addressController.cancelQueryAddressText()
                post(clearSearchLiveData)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        viewModelScope.launch {
            EVENT_SET_ACTION_BAR_TITLE(false)
            EVENT_SHOW_MAP(false)
        }
    }

    fun showFavouriteClicked() {
        viewModelScope.launch {
            post(hideKeyboardLiveData)
            presentationController.showFavouritesListFragment(
                animate = true,
                stage = stage,
                popToTag = saveStateHandle.get(POP_TO_TAG)!!
            )
        }
    }

    companion object {
        /**
         * Saved-state keys read in onCreate and by the navigation handlers; the values must be
         * stored under these exact names.
         */
        const val STAGE = "STAGE"
        const val SHOW_MAP = "SHOW_MAP"
        const val ADDRESS = "ADDRESS"
        const val POP_TO_TAG = "POP_TO_TAG"
    }
}
