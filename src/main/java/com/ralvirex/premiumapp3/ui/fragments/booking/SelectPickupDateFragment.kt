/*
 * Edits the pickup time in a Calendar seeded from BookingController.pickupDate or, when there is
 * none, from one hour from now in the controller's time zone. The day button opens a date picker
 * bounded from now to one year ahead and writes the chosen day into that Calendar. Confirm adds
 * the time picker's hour and minute, zeroes the seconds and stores the result, while ASAP stores
 * null. Either choice goes back to the booking screen.
 */
package com.ralvirex.premiumapp3.ui.fragments.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.databinding.SelectPickupDateBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import java.text.DateFormat
import java.util.Calendar

/** The pickup time: a day (from the date picker) and a time of day, or as soon as possible. */
class SelectPickupDateFragment : BaseFragment<SelectPickupDateBinding>() {

    override val fragmentTag: String = "SelectPickupDateFragment"

    override val navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK

    /**
     * Set once per fragment instance, and the pickers change this object in place until it is
     * stored. add carries over midnight, so with no pickup date at 23:30 the default becomes 00:30
     * the next day.
     */
    private val date: Calendar = BookingController.pickupDate
        ?: Calendar.getInstance(BookingController.timeZone).apply { add(Calendar.HOUR_OF_DAY, 1) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SelectPickupDateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            pickupDateTime.setIs24HourView(true)
            pickupDateTime.hour = date[Calendar.HOUR_OF_DAY]
            pickupDateTime.minute = date[Calendar.MINUTE]
            pickupDateDay.setOnClickListener {
                // Both bounds use Calendar.getInstance(), which is in the device's default time
                // zone rather than the time zone of date.
                val maxDate = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }
                // set(year, month, day) changes only the date fields, so the hour and minute
                // already in date are kept.
                presentationController.showDatePickerDialog({ _, year, month, day ->
                    date.set(year, month, day)
                    showDay()
                }, date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH], Calendar.getInstance(), maxDate)
            }
            pickupDateConfirm.setOnClickListener {
                date.set(Calendar.HOUR_OF_DAY, pickupDateTime.hour)
                date.set(Calendar.MINUTE, pickupDateTime.minute)
                date.set(Calendar.SECOND, 0)
                // The hour and minute come from the time picker only at this point; changes to the
                // picker before Confirm are not stored.
                setPickupDate(date)
            }
            pickupDateAsap.setOnClickListener { setPickupDate(null) }
        }
        showDay()
    }

    private fun setPickupDate(date: Calendar?) {
        BookingController.setPickupDate(date)
        // Both confirming a time and choosing ASAP leave through the booking screen, not through a
        // single back step.
        presentationController.popToBookingFragment()
    }

    private fun showDay() {
        // Formats in the Calendar's own time zone, so the day shown is the day that will be
        // stored.
        binding.pickupDateDay.text = DateFormat.getDateInstance(DateFormat.FULL).apply { timeZone = date.timeZone }.format(date.time)
    }
}
