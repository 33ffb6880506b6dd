/*
 * Lets the user pick a flight for a pickup. Text typed in the flight field goes to the view model,
 * and airline and flight lists come back through LiveData into the autocomplete adapter. Choosing
 * an item is reported back, and the view model's onFlightSelected result either swaps the text
 * field for a result card with confirm enabled, or resets the form. Click handling only forwards
 * to view model handlers, and all view updates come from the observers registered in
 * setupObserver. Requests to open the drop-down are held in a flag until the window is attached,
 * which onResume marks through a posted runnable and onPause clears.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.SelectFlightPickupScreenBinding
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.ralvirex.premiumapp3.services.SelectDate
import com.ralvirex.premiumapp3.ui.adapters.AirportsAdapter
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.showKeyboard
import com.ralvirex.premiumapp3.viewmodels.SelectFlightPickViewModel

class SelectFlightPickupFragment : BaseFragment<SelectFlightPickupScreenBinding>(),
    AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The lazy initializer is unsynchronized, so the first access must happen on the main thread.
     * The model is scoped to this fragment, not its activity.
     */
    internal val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(SelectFlightPickViewModel::class.java)
    }

    private var airportsAdapter: AirportsAdapter? = null

    /**
     * A pending drop-down request, set when showDropDown() runs before the window is attached and
     * replayed by onResume.
     */
    private var showDropDown: Boolean = false
    /**
     * True from onResume's posted runnable until onPause.
     */
    private var windowAttached: Boolean = false

    /**
     * Every edit of the flight field, including programmatic setText calls, triggers an airline
     * lookup while this watcher is attached.
     */
    private val watcher = SimpleTextWatcher {
        viewModel.getAirlineDetails(it)
    }

    companion object {
        const val FRAGMENT_TAG = "SelectFlightPickupFragment"
        private const val DROP_DOWN_DELAY = 500L
    }

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override fun onBackKeyPressed() {
        // Passes whether the fragment is currently visible, so the view model can decide how to
        // handle the back press.
        viewModel.onBackClicked(isVisible)
    }

    override fun onClick(view: View?) {
        // Clicks that arrive after the view is destroyed (binding null) are ignored, as are views
        // not listed below.
        _binding?.let { uiBinding ->
            when (view) {
                uiBinding.flight -> {
                    showFlightResults()
                }
                uiBinding.date -> {
                    viewModel.onDateClicked()
                }
                uiBinding.txtFlightNumber -> {
                    viewModel.onAirlineClicked()
                }
                uiBinding.selectFlightConfirm -> {
                    viewModel.onConfirmFlightClicked()
                }
                uiBinding.orTimePickup -> {
                    viewModel.onTimeClicked()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SelectFlightPickupScreenBinding.inflate(inflater, container, false)
        // The view model observes the fragment lifecycle, not the view lifecycle, so it keeps
        // receiving events across view recreation.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ) {
        // The adapter is created in onViewCreated before this listener is set, so the non-null
        // assertion holds for clicks from the list.
        viewModel.onFlightClicked(airportsAdapter!!.getItem(position))
    }

    override fun onPause() {
        super.onPause()
        // Clearing this makes showDropDown() queue requests while paused instead of opening the
        // popup.
        windowAttached = false
    }

    override fun onResume() {
        super.onResume()
        // The drop down can only be shown once the window is attached
        binding.root.post {
            windowAttached = true
            if (showDropDown) {
                showDropDown()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            date.setOnClickListener(this@SelectFlightPickupFragment)
            flight.setOnClickListener(this@SelectFlightPickupFragment)
            txtFlightNumber.setOnClickListener(this@SelectFlightPickupFragment)
            // Confirm stays disabled until showFlightDetails displays a chosen flight.
            selectFlightConfirm.isEnabled = false
            selectFlightConfirm.setOnClickListener(this@SelectFlightPickupFragment)
            orTimePickup.setOnClickListener(this@SelectFlightPickupFragment)

            airportsAdapter = AirportsAdapter(context)
            txtFlightNumber.setAdapter(airportsAdapter)
            txtFlightNumber.onItemClickListener = this@SelectFlightPickupFragment
            txtFlightNumber.clearFocus()
            // Force all letters to uppercase
            txtFlightNumber.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
            txtFlightNumber.addTextChangedListener(watcher)
            // On gaining focus, the list is re-filtered with the current text, and the drop-down
            // opens after DROP_DOWN_DELAY.
            txtFlightNumber.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    airportsAdapter!!.filter.filter(binding.txtFlightNumber.text.toString())
                    showDropDownWithDelay()
                }
            }
        }
        setupObserver()
    }

    override fun setupAnimations() {
        // Enter and reenter share one set: the title, card and confirm button slide from the top,
        // while the alternative-time views slide from the bottom. Both start after 350 ms, run for
        // 350 ms and decelerate. Exit and return use a second set with no delay and acceleration.
        TransitionSet().apply transitionSet@{
            (Slide(Gravity.TOP)).apply {
                addTarget(R.id.txtSelectFlightTitleText)
                addTarget(R.id.addFlightCard)
                addTarget(R.id.selectFlightConfirm)
                startDelay = 350L
                duration = 350L
                interpolator = DecelerateInterpolator()
                this@transitionSet.addTransition(this)
            }

            (Slide(Gravity.BOTTOM)).apply {
                addTarget(R.id.orTime)
                addTarget(R.id.orTimePickup)
                startDelay = 350L
                duration = 350L
                interpolator = DecelerateInterpolator()
                this@transitionSet.addTransition(this)
            }

            enterTransition = this
            reenterTransition = this

        }
        TransitionSet().apply transitionSet@{

            (Slide(Gravity.TOP)).apply {
                addTarget(R.id.txtSelectFlightTitleText)
                addTarget(R.id.addFlightCard)
                addTarget(R.id.selectFlightConfirm)
                duration = 350L
                interpolator = AccelerateInterpolator()
                this@transitionSet.addTransition(this)
            }

            (Slide(Gravity.BOTTOM)).apply {
                addTarget(R.id.orTime)
                addTarget(R.id.orTimePickup)
                duration = 350L
                interpolator = AccelerateInterpolator()
                this@transitionSet.addTransition(this)
            }

            exitTransition = this
            returnTransition = this
        }

    }

    private fun setupObserver() {
        viewModel.apply {
            // Each observer is bound to viewLifecycleOwner, so it is removed when the view is
            // destroyed and binding stays valid inside the callbacks.
            topPaddingLiveData.observe(viewLifecycleOwner) {
                binding.root.setPadding(0, it, 0, 0)
            }

            primaryColourStateListLiveData.observe(viewLifecycleOwner) {
                binding.selectFlightConfirm.setCardBackgroundColor(it)
                binding.selectFlightConfirm.isSelected = true
            }

            primaryContrastColourLiveData.observe(viewLifecycleOwner) {
                binding.confirmFlightTxt.setTextColor(it)
            }

            secondaryColourLiveData.observe(viewLifecycleOwner) {
                binding.txtFlightResult.txtFlightNum.setTextColor(it)
            }

            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                hideKeyboard(_binding)
            }

            updateAirlines.observe(viewLifecycleOwner) { airlines ->
                airportsAdapter?.setAirlines(airlines)
                // After the airline list is replaced, it is re-filtered against the current text,
                // so the suggestions match what is already typed.
                airportsAdapter?.filter?.filter(binding.txtFlightNumber.text.toString())
            }

            onFlightSelected.observe(viewLifecycleOwner) {
                // A null selection means the form should return to its empty editing state.
                it?.let { flightDetails ->
                    showFlightDetails(flightDetails)
                } ?: run {
                    resetFlightData()
                }
            }

            updateFlightDetails.observe(viewLifecycleOwner) { flightDetailsList ->
                airportsAdapter?.setFlightDetails(flightDetailsList)
                airportsAdapter?.filter?.filter(binding.txtFlightNumber.text.toString())
                // The drop-down opens only when a non-null list arrives. A null list still clears
                // the adapter's flights and re-filters.
                flightDetailsList?.let {
                    showDropDown()
                }
            }

            showDatePicker.observe(viewLifecycleOwner) { selectDate ->
                showDatePicker(selectDate)
            }

            clearData.observe(viewLifecycleOwner) {
                airportsAdapter?.clearData()
            }

            onDateChanged.observe(viewLifecycleOwner) {
                binding.dateValue.text = it
            }

            showDropDown.observe(viewLifecycleOwner) {
                showDropDown()
            }
        }
    }

    private fun showDatePicker(selectDate: SelectDate) {
        // The picked year, month and day are passed straight to the view model unchanged.
        val callback = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            viewModel.onDateSelected(year, month, dayOfMonth)
        }
        presentationController.showDatePickerDialog(
            callback,
            selectDate.year,
            selectDate.month,
            selectDate.day,
            selectDate.minDate,
            selectDate.maxDate
        )
    }

    /**
     * If attached, the popup opens now and any pending flag is cleared. If not, for example when
     * called while paused, the flag is set and onResume opens the popup once the window is back.
     */
    private fun showDropDown() {
        if (windowAttached) {
            showDropDown = false
            binding.txtFlightNumber.showDropDown()
        } else {
            showDropDown = true
        }
    }

    private fun showDropDownWithDelay() {
        // The delay is 500 ms, and the call goes through showDropDown(), so it is still deferred
        // if the window detaches in the meantime.
        Timer.schedule(DROP_DOWN_DELAY) {
            showDropDown()
        }
    }

    /**
     * Returns the form to editing mode: the card is hidden, the input and arrow are shown, and
     * confirm is disabled.
     */
    private fun hideFlightDetails() {
        binding.apply {
            txtFlightResult.root.visibility = View.GONE
            flightArrow.visibility = View.VISIBLE
            txtFlightNumber.visibility = View.VISIBLE
            selectFlightConfirm.isEnabled = false
        }
    }

    private fun resetFlightData() {
        // The watcher is still attached here, so clearing the text also triggers getAirlineDetails
        // with an empty string.
        binding.txtFlightNumber.setText("")
        hideFlightDetails()

        // The non-null assertion relies on onViewCreated having created the adapter before any
        // observer fires.
        airportsAdapter!!.apply {
            clearData()
            filter.filter("")
        }
    }

    private fun showFlightDetails(flightDetails: FlightDetails) {
        binding.apply {
            // The watcher is detached so the setText below does not start a new airline lookup. It
            // is re-attached at the end of this block.
            txtFlightNumber.removeTextChangedListener(watcher)
            txtFlightResult.txtAirline.text = flightDetails.flightAirline.name
            txtFlightResult.txtFlightNum.text = flightDetails.flightCodeAndNumber
            txtFlightResult.txtDepartureAirport.text = flightDetails.departureAirportCode
            txtFlightResult.txtDepartureTime.text = flightDetails.departureTime
            txtFlightResult.txtArrivalAirport.text = flightDetails.arrivalAirportCode
            txtFlightResult.txtArrivalTime.text = flightDetails.arrivalTime
            txtFlightResult.vUnderline.visibility = View.GONE

            txtFlightNumber.setText(flightDetails.flightCodeAndNumber)
            // This places the cursor after the filled-in flight code, so later edits append to it.
            txtFlightNumber.setSelection(txtFlightNumber.length())

            txtFlightResult.root.visibility = View.VISIBLE
            flightArrow.visibility = View.GONE
            txtFlightNumber.visibility = View.GONE
            // Confirm becomes available only while a flight card is shown.
            selectFlightConfirm.isEnabled = true

            // Clear focus to hide keyboard
            root.requestFocus()
            txtFlightNumber.addTextChangedListener(watcher)
        }
    }

    private fun showFlightResults() {
        binding.apply {
            // Make sure we're not already selected
            if (txtFlightResult.root.visibility == View.VISIBLE) {
                hideFlightDetails()

                txtFlightNumber.requestFocus()
                showKeyboard(txtFlightNumber)
                airportsAdapter!!.filter.filter(txtFlightNumber.text.toString())
            }
            // Runs even when no card was shown, so tapping the flight area always reopens the
            // suggestions after the delay.
            showDropDownWithDelay()
        }
    }
}
