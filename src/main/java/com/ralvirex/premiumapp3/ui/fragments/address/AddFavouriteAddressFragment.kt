/*
 * Edits a favourite address and saves it through BookingController.addressController. The
 * arguments may preselect a category and may name an existing favourite; if they name one, its
 * name, category and address are loaded. The address is chosen on an address search opened with no
 * stage. Its confirmation arrives on onFavouriteAddressConfirmed, and the save result arrives on
 * onSaveFavourite, which either pops back to the tag passed in or shows an error.
 */
package com.ralvirex.premiumapp3.ui.fragments.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddFavouriteBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.SaveFavourite
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.AddAddressViewModel
import kotlinx.coroutines.launch

/** A new favourite, or one being changed: its name, category and address, the address picked through the search. */
class AddFavouriteAddressFragment : BaseFragment<AddFavouriteBinding>() {

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.HIDE

    private val addressController get() = BookingController.addressController

    /**
     * Null for a new favourite; save uses it to choose between adding and updating.
     */
    private val favouriteId get() = arguments?.getSerializable(FAVOURITE_ID) as Long?

    private var address: AppAddress? = null

    /**
     * Maps each radio button id to its category; check reverses the lookup, and a category outside
     * these three makes first throw.
     */
    private val categories = mapOf(
        R.id.favouriteHome to FavouriteAddress.Category.Home,
        R.id.favouriteWork to FavouriteAddress.Category.Work,
        R.id.favouriteOther to FavouriteAddress.Category.Other
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddFavouriteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (arguments?.getSerializable(CATEGORY) as FavouriteAddress.Category?)?.let { check(it) }
        // Opened with no stage; the chosen address comes back through onFavouriteAddressConfirmed
        // below.
        binding.favouriteAddress.setOnClickListener { presentationController.showAddAddressFragment(null, FRAGMENT_TAG) }
        binding.favouriteSave.setOnClickListener { save() }
        viewLifecycleOwner.lifecycleScope.launch {
            favouriteId?.let { addressController.getFavourite(it) }?.let { favourite ->
                binding.favouriteName.setText(favourite.name)
                check(favourite.category)
                showAddress(AppAddress(favourite))
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            addressController.onFavouriteAddressConfirmed.collect {
                showAddress(it)
                // Popping back to this fragment's tag removes the search screens above it.
                presentationController.popBackStack(FRAGMENT_TAG)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The pair's second value is ignored.
            addressController.onSaveFavourite.collect { (saved, _) ->
                if (saved) presentationController.popBackStack(requireArguments().getString(AddAddressViewModel.POP_TO_TAG))
                else showError(R.string.favourite_not_saved)
            }
        }
    }

    private fun check(category: FavouriteAddress.Category) =
        binding.favouriteCategory.check(categories.entries.first { it.value == category }.key)

    private fun showAddress(address: AppAddress) {
        this.address = address
        binding.favouriteAddress.text = address.displayAddress
    }

    private fun showError(message: Int) {
        binding.favouriteError.setText(message)
        binding.favouriteError.visibility = View.VISIBLE
    }

    private fun save() {
        // With no address picked yet, the error shows and nothing is saved.
        val address = address ?: return showError(R.string.favourite_no_address)
        // A category must be checked: with none, the id is -1 and getValue throws.
        val category = categories.getValue(binding.favouriteCategory.checkedRadioButtonId)
        val name = binding.favouriteName.text.toString().trim()
        val action = if (favouriteId == null) SaveFavourite.Action.ADD else SaveFavourite.Action.UPDATE
        // Clears any earlier error before the new attempt.
        binding.favouriteError.visibility = View.GONE
        // Launched in the fragment's scope; the result comes back through onSaveFavourite,
        // collected in onViewCreated.
        lifecycleScope.launch { addressController.saveFavourite(favouriteId, address, category, name, action) }
    }

    companion object {
        const val FRAGMENT_TAG = "AddFavouriteAddressFragment"
        private const val CATEGORY = "CATEGORY"
        private const val FAVOURITE_ID = "FAVOURITE_ID"

        /**
         * A null favourite stores FAVOURITE_ID as null, so the screen adds a new favourite.
         */
        fun newInstance(category: FavouriteAddress.Category?, favourite: FavouriteAddress?, popToTag: String) =
            AddFavouriteAddressFragment().apply {
                arguments = bundleOf(
                    CATEGORY to category,
                    FAVOURITE_ID to favourite?.favouriteId,
                    AddAddressViewModel.POP_TO_TAG to popToTag
                )
            }
    }
}
