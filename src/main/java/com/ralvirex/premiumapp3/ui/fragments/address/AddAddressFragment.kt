/*
 * Runs an address search screen from AddAddressViewModel. The view sends clicks and query text to
 * the view model and observes its LiveData for title, hint, button visibility, result updates and
 * keyboard hiding. The latest autocomplete predictions and query results are kept in two fields.
 * Each change to them runs showList, which rebuilds the adapter's rows through
 * BookingController.addressController. Whether a stage came in the arguments changes both the list
 * requested and whether editing is offered. Row taps return through onAddressClicked to the view
 * model.
 */
package com.ralvirex.premiumapp3.ui.fragments.address

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ralvirex.premiumapp3.databinding.AddAddressBinding
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.ui.adapters.AddressSearchAdapter
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.AddAddressViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The address search of a stage (or, without one, of a favourite): typed text searches from three
 * characters; until then the list holds the suggestions. A picked row becomes the stage's address.
 */
class AddAddressFragment : BaseFragment<AddAddressBinding>(), AddressSearchAdapter.Listener {

    override val fragmentTag: String = FRAGMENT_TAG

    private val viewModel: AddAddressViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[AddAddressViewModel::class.java]
    }

    /**
     * This fragment is the adapter's listener, so its rows report taps to onAddressClicked.
     */
    private val adapter = AddressSearchAdapter(null, this)
    /**
     * The last predictions and query results; list merges them, and each update replaces only its
     * own kind.
     */
    private var predictions = emptyList<AutocompleteAddress>()
    private var found = emptyList<PopularAddress>()

    /**
     * False when newInstance was given a null stage.
     */
    private val hasStage get() = arguments?.getSerializable(AddAddressViewModel.STAGE) != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddAddressBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.addAddressList.adapter = adapter
        binding.addAddressBack.setOnClickListener { viewModel.onBackClicked(isVisible) }
        binding.addAddressPin.setOnClickListener { viewModel.locationPinClicked() }
        binding.addAddressEdit.setOnClickListener { viewModel.editClicked() }
        binding.addAddressAddFavourite.setOnClickListener { viewModel.addFavouriteClicked(null) }
        binding.addAddressSearch.doAfterTextChanged { viewModel.onQueryChange(it.toString()) }
        viewModel.apply {
            titleResLiveData.observe(viewLifecycleOwner) { binding.addAddressTitle.setText(it) }
            hintResLiveData.observe(viewLifecycleOwner) { binding.addAddressSearch.setHint(it) }
            // This and hintResLiveData both write the hint, so whichever delivers last is shown.
            addressLiveData.observe(viewLifecycleOwner) { binding.addAddressSearch.hint = it }
            allowLocationPinLiveData.observe(viewLifecycleOwner) { binding.addAddressPin.visibility = visibleIf(it) }
            // Editing is offered only for a stage search, whatever the view model says.
            isAllowedEditAddressLiveData.observe(viewLifecycleOwner) { binding.addAddressEdit.visibility = visibleIf(it && hasStage) }
            addressUpdateLiveData.observe(viewLifecycleOwner) { update ->
                when (update.updateType) {
                    AddAddressViewModel.UpdateType.AUTOCOMPLETE_AVAILABLE -> predictions = update.autocompleteAddress.orEmpty()
                    AddAddressViewModel.UpdateType.ADDRESS_BY_QUERY -> found = update.popularAddresses.orEmpty()
                    // No data changes here, but the list is still rebuilt below.
                    AddAddressViewModel.UpdateType.UPDATE_MANAGER -> {}
                }
                showList()
            }
            clearSearchLiveData.observe(viewLifecycleOwner) {
                predictions = emptyList()
                found = emptyList()
                showList()
            }
            // Only the rows are cleared; the two fields keep their values for the next showList.
            clearAddressesLiveData.observe(viewLifecycleOwner) { adapter.items = emptyList() }
            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(binding.root.windowToken, 0)
            }
        }
        // Fills the list before any LiveData has delivered.
        showList()
    }

    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)

    private var listing: Job? = null

    /** Searching (three characters or more): the results; else the suggestions. The latest call wins. */
    private fun showList() {
        // Cancelling the previous job keeps a slower, older listing from overwriting a newer one;
        // typing "abc" then "abcd" leaves only the "abcd" listing to set the rows.
        listing?.cancel()
        listing = viewLifecycleOwner.lifecycleScope.launch { list() }
    }

    private suspend fun list() {
        val addressController = BookingController.addressController
        // With a minimum count of 3, "ab" lists suggestions and "abc" lists results.
        val searching = binding.addAddressSearch.text.length >= AddressController.EVENT_SEND_ADDRESS_QUERY_MIN_CHAR_COUNT
        // Query results are wrapped as AppAddress and passed to the controller, and the
        // predictions are appended after whatever it returns.
        adapter.items = if (searching) addressController.getAddressList(true, hasStage, false, found.map { AppAddress(it) }) + predictions
        else addressController.getAddressList(false, hasStage, hasStage, emptyList())
        // The empty notice shows only when a search gives no rows, never for an empty suggestion
        // list.
        binding.addAddressEmpty.visibility = visibleIf(searching && adapter.items.isEmpty())
    }

    private fun visibleIf(shown: Boolean) = if (shown) View.VISIBLE else View.GONE

    override fun onAddressClicked(item: Any) {
        when {
            item === AddressSearchAdapter.GO_TO_FAVOURITES -> viewModel.showFavouriteClicked()
            item is AutocompleteAddress -> viewModel.addressLookUpClicked(item)
            // Empty favourites are tested before the general AppAddress case, which would
            // otherwise take them.
            item is AppAddress && item.isEmptyFavourite() -> viewModel.addFavouriteClicked(item.favouriteCategory)
            item is AppAddress -> viewModel.addAddressClicked(item)
        }
    }

    companion object {
        const val FRAGMENT_TAG = "AddAddressFragment"

        /**
         * A null stage makes hasStage false; popToTag reaches the view model through the
         * arguments.
         */
        fun newInstance(stage: BookingContent.StageType?, showMap: Boolean, popToTag: String) = AddAddressFragment().apply {
            arguments = bundleOf(
                AddAddressViewModel.STAGE to stage,
                AddAddressViewModel.SHOW_MAP to showMap,
                AddAddressViewModel.POP_TO_TAG to popToTag
            )
        }
    }
}
