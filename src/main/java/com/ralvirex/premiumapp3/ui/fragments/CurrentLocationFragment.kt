/*
 * Keeps the home panel's pickup and destination labels and its suggestion list in step with
 * BookingController. refresh rewrites both labels and reloads the list. It runs once the view is
 * made, on each emission of the address controller's recent, favourite and booking flows, on each
 * EVENT_ADDRESS_SET, and when the back stack empties after the booking has been cleared. A tap on
 * a suggestion arrives through the static onAddressItemClick and either opens a favourites screen
 * or confirms the address as the drop-off. When EVENT_ADDRESS_SET leaves a booking in place, the
 * booking screen opens once.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddressSearchListItemBinding
import com.ralvirex.premiumapp3.databinding.CurrentLocationBinding
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_FRAGMENT_READY
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter
import com.ralvirex.premiumapp3.ui.fragments.booking.BookingFragment
import com.ralvirex.premiumapp3.utils.Bus
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

/**
 * Home, over the map: the pickup and destination rows, each opening the search for its stage, and the
 * suggestions (Home and Work, the favourites row, recents), a tap on which makes the destination.
 */
class CurrentLocationFragment : BaseFragment<CurrentLocationBinding>() {

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BURGER

    private val addressController get() = BookingController.addressController

    /**
     * The fragment is passed as the adapter's first argument, and its rows call back through the
     * static onAddressItemClick below.
     */
    private val adapter = AddressSearchAdapter(this, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CurrentLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.currentLocationList.adapter = adapter
        binding.currentLocationPickup.setOnClickListener {
            presentationController.showAddAddressFragment(BookingContent.StageType.PICKUP, FRAGMENT_TAG)
        }
        binding.currentLocationDestination.setOnClickListener {
            presentationController.showAddAddressFragment(BookingContent.StageType.DROP_OFF, FRAGMENT_TAG)
        }
        // Collected in the view's lifecycle scope, so collection stops with the view; an emission
        // from any of the three flows triggers a full refresh.
        viewLifecycleOwner.lifecycleScope.launch {
            merge(addressController.onRecentAddresses, addressController.onGetFavouriteAddresses, addressController.onBookingUpdate)
                .collect { refresh() }
        }
        // The flows may not emit right away, so the labels and list are filled once here.
        refresh()
        // Posted so the ready event goes out after the current main-thread work, once the view is
        // attached.
        view.post { EVENT_FRAGMENT_READY() }
        // Added here and removed in onDestroyView, so the listener lives exactly as long as this
        // view.
        parentFragmentManager.addOnBackStackChangedListener(onBackStackChanged)
    }

    /** Back on home after a booking was placed or given up: its stops have gone too. */
    private val onBackStackChanged = FragmentManager.OnBackStackChangedListener {
        // refresh touches binding, hence the _binding check; it runs only when no entries are left
        // on the stack and BookingController reports itself cleared.
        if (_binding != null && parentFragmentManager.backStackEntryCount == 0 && BookingController.isCleared()) refresh()
    }

    override fun onDestroyView() {
        parentFragmentManager.removeOnBackStackChangedListener(onBackStackChanged)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        Bus.registerSubscriber(this)
    }

    override fun onStop() {
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    @Subscribe
    fun handle(event: EVENT_ADDRESS_SET) {
        // refresh reads binding, so it is skipped when there is no view.
        if (_binding != null) refresh()
        // Both ends set: the booking screen opens, once the search screen has gone.
        if (BookingController.hasBooking() && !presentationController.hasFragmentByTag(BookingFragment.FRAGMENT_TAG)) {
            view?.post { presentationController.showBookingFragment() }
        }
    }

    @Subscribe
    fun handleEventInset(event: EVENT_INSETS) = Unit

    private fun refresh() {
        // label returns null when there is no stop or it has no display text, and the placeholder
        // string is shown instead.
        binding.currentLocationPickup.text = label(BookingController.pickup) ?: getString(R.string.home_finding_pickup)
        binding.currentLocationDestination.text = label(BookingController.destination) ?: getString(R.string.home_where_to)
        viewLifecycleOwner.lifecycleScope.launch {
            // The same call AddAddressFragment makes for a stage's suggestions when no search is
            // under way.
            adapter.items = addressController.getAddressList(false, true, true, emptyList())
        }
    }

    /** A stop that is a saved favourite shows the favourite's mark. */
    private fun label(address: AppAddress?) = address?.displayAddress?.let {
        // For a favourite stop shown as "1 Park Road", the text becomes home_favourite_stop
        // formatted with "1 Park Road"; a null address or display text yields null.
        if (address.isFavourite) getString(R.string.home_favourite_stop, it) else it
    }

    private fun onAddressItemClick(item: Any) {
        when {
            // The favourites entry is a shared sentinel object, matched by identity.
            item === AddressSearchAdapter.GO_TO_FAVOURITES ->
                presentationController.showFavouritesListFragment(true, BookingContent.StageType.DROP_OFF, FRAGMENT_TAG)
            // Order matters: empty favourites must be caught before the general AppAddress case,
            // which would confirm them as a destination.
            item is AppAddress && item.isEmptyFavourite() ->
                presentationController.showAddFavouriteAddressFragment(item.favouriteCategory, null, FRAGMENT_TAG)
            // Launched in the fragment's own scope, not the view's, so the confirm is not
            // cancelled if the view goes away while it runs.
            item is AppAddress -> lifecycleScope.launch {
                addressController.handleAddressConfirm(item, BookingContent.StageType.DROP_OFF)
            }
        }
    }

    companion object {
        const val FRAGMENT_TAG = "CurrentLocationFragment"

        @JvmStatic
        fun onAddressItemClick(binding: AddressSearchListItemBinding, item: Any, fragment: CurrentLocationFragment, view: View) {
            fragment.onAddressItemClick(item)
        }
    }
}
