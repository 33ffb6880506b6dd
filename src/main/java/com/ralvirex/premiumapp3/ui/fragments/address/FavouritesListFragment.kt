/*
 * Lists the user's favourite addresses and reloads them from the address controller once when the
 * view is created and again each time that controller emits a favourites list or a delete
 * response. A tap on a row confirms it as the address of the stage given in the arguments. With no
 * stage, a tap does nothing. Add and edit open the favourite editor with this fragment's tag, and
 * delete only sends a request; the reload comes from the delete response. While the fragment is
 * started, an EVENT_ADDRESS_SET for this stage pops the back stack to the tag stored in the
 * arguments.
 */
package com.ralvirex.premiumapp3.ui.fragments.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.ralvirex.premiumapp3.databinding.FavouritesListBinding
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.viewmodels.AddAddressViewModel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The user's favourites: a tap makes the stage's address (when there is a stage); each can be edited or deleted. */
class FavouritesListFragment : BaseFragment<FavouritesListBinding>(), AddressSearchAdapter.Listener {

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.HIDE

    private val addressController get() = BookingController.addressController

    /**
     * Built once per fragment instance rather than per view, so a recreated view reuses it and
     * shows its old items until the next refresh replaces them.
     */
    private val adapter = AddressSearchAdapter(null, this, editable = true)

    /**
     * Read from the arguments on every access. It is null when there are no arguments or when
     * newInstance was given a null stage.
     */
    private val stage get() = arguments?.getSerializable(AddAddressViewModel.STAGE) as BookingContent.StageType?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FavouritesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.favouritesList.adapter = adapter
        binding.favouritesBack.setOnClickListener { presentationController.popBackStack() }
        binding.favouritesAdd.setOnClickListener { presentationController.showAddFavouriteAddressFragment(null, null, FRAGMENT_TAG) }
        viewLifecycleOwner.lifecycleScope.launch {
            // map { } turns each delete response into Unit so both flows merge into one stream of
            // triggers. The emitted values are ignored because refresh fetches the favourites
            // itself. The view's scope stops collection when the view is destroyed, so refresh
            // never touches a released binding.
            merge(addressController.onGetFavouriteAddresses, addressController.onDeleteFavouritesResponse.map { }).collect { refresh() }
        }
        // Fills the list now instead of waiting for the first emission from either flow.
        refresh()
    }

    override fun onStart() {
        super.onStart()
        // Subscribing only between onStart and onStop means address-set events are handled only
        // while the screen is started.
        Bus.registerSubscriber(this)
    }

    override fun onStop() {
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_ADDRESS_SET) {
        // Only an event for this screen's stage pops the back stack, and it pops to the POP_TO_TAG
        // that newInstance stored.
        if (event.stageType == stage) presentationController.popBackStack(requireArguments().getString(AddAddressViewModel.POP_TO_TAG))
    }

    private fun refresh() = viewLifecycleOwner.lifecycleScope.launch {
        // A null result becomes an empty list, and each favourite is wrapped in an AppAddress so
        // the adapter and the confirm, edit and delete callbacks all work with one type.
        adapter.items = addressController.getFavourites().orEmpty().map { AppAddress(it) }
        // The empty message is checked against the items just set, so it appears only when there
        // are no favourites at all.
        binding.favouritesEmpty.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onAddressClicked(item: Any) {
        // Without a stage there is nothing for the tap to fill, so it is ignored.
        val stage = stage ?: return
        // The adapter passes Any, so the item is cast to AppAddress. The confirmation result comes
        // back through the EVENT_ADDRESS_SET handler above.
        lifecycleScope.launch { addressController.handleAddressConfirm(item as AppAddress, stage) }
    }

    override fun onEditClicked(address: AppAddress) {
        // The cast throws unless the row's enhancedAddress is a FavouriteAddress.
        presentationController.showAddFavouriteAddressFragment(address.favouriteCategory, address.enhancedAddress as FavouriteAddress, FRAGMENT_TAG)
    }

    override fun onDeleteClicked(address: AppAddress) {
        // favouriteId!! throws for a row without an id. The row disappears only when
        // onDeleteFavouritesResponse emits and refresh reloads the list.
        lifecycleScope.launch { addressController.sendDeleteFavourite(address.favouriteId!!) }
    }

    companion object {
        const val FRAGMENT_TAG = "FavouritesListFragment"

        /**
         * A null stage gives a list where taps do nothing, so the screen can only manage
         * favourites.
         */
        fun newInstance(stage: BookingContent.StageType?, popToTag: String) = FavouritesListFragment().apply {
            arguments = bundleOf(AddAddressViewModel.STAGE to stage, AddAddressViewModel.POP_TO_TAG to popToTag)
        }
    }
}
