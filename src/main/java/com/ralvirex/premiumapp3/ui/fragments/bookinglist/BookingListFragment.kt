/*
 * Shows the bookings from BookingListViewModel on two tabs. It combines the latest state (mode,
 * error, refreshing) and the latest bookings, which arrive through separate LiveData. show() runs
 * whenever either one changes and does nothing until a state has arrived. Tab selection,
 * pull-to-refresh, row taps and back are all passed to the view model, which decides what happens
 * next.
 */
package com.ralvirex.premiumapp3.ui.fragments.bookinglist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingListBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.ui.adapters.BookingListAdapter
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.viewmodels.BookingListViewModel

/** The user's bookings on the Upcoming and Completed tabs; a pull refreshes them and a row opens its booking. */
class BookingListFragment : BaseFragment<BookingListBinding>() {

    companion object {
        const val FRAGMENT_TAG = "BookingListFragment"
    }

    override val fragmentTag: String = FRAGMENT_TAG

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    private val viewModel: BookingListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[BookingListViewModel::class.java]
    }

    /**
     * Built once per fragment instance. A tap on a row passes that booking to the view model.
     */
    private val adapter = BookingListAdapter { viewModel.onBookingClicked(it) }
    /**
     * Holds the latest bookings and state so that an emission from either LiveData can redraw
     * using the other's last value.
     */
    private var bookings: List<BookingContent> = emptyList()
    private var state: BookingListViewModel.State? = null

    override fun onBackKeyPressed() {
        // isVisible is passed so the view model can tell whether this screen is showing.
        viewModel.onBackPressed(isVisible)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BookingListBinding.inflate(inflater, container, false)
        // Registers the view model as an observer so it receives this fragment's lifecycle
        // callbacks.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.bookingListRecycler.adapter = adapter
        binding.bookingListRefresh.setOnRefreshListener { viewModel.onRefreshClicked() }
        binding.bookingListTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The tab position is passed as the mode. Reselecting a tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) = viewModel.onChangeMode(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The pull-to-refresh spinner follows the view model rather than stopping by itself.
        viewModel.isRefreshingLiveData.observe(viewLifecycleOwner) { binding.bookingListRefresh.isRefreshing = it }
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            state = it
            show()
        }
        viewModel.updateContentLiveData.observe(viewLifecycleOwner) {
            bookings = it
            show()
        }
    }

    /** Upcoming bookings soonest first, completed ones latest first; the message tells of an error or an empty tab. */
    private fun show() {
        // Until the first state arrives, the bookings are not shown.
        val state = state ?: return
        val upcoming = state.mode == BookingListViewModel.BookingMode.UPCOMING
        // Current bookings are upcoming and all others are completed. They are sorted by ascending
        // pickup date, with a missing date counted as 0, so undated bookings come first here and
        // last after the reverse below.
        val shown = bookings.filter { it.isCurrent == upcoming }.sortedBy { it.pickupDate ?: 0 }
        adapter.bookings = if (upcoming) shown else shown.reversed()
        // The text is chosen before visibility. Because && binds tighter than ||, the message
        // shows on an error, or when the tab is empty and no refresh is running; an empty tab
        // during a refresh shows nothing.
        binding.bookingListMessage.setText(if (state.error) R.string.booking_list_error else R.string.booking_list_empty)
        binding.bookingListMessage.visibility =
            if (state.error || !state.refreshing && shown.isEmpty()) View.VISIBLE else View.GONE
    }
}
