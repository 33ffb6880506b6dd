/*
 * Renders bookings in list order, and each row builds its own date, stops and status text. Day
 * headers are not stored: a row shows one when its header text differs from the previous row's.
 * The list must already be grouped by day, because a day split apart shows its header again.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.BookingListItemBinding
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.bookingDateFormat
import com.ralvirex.premiumapp3.utils.bookingTimeFormat
import com.ralvirex.premiumapp3.utils.listHeaderFormat
import com.ralvirex.premiumapp3.utils.toCalendar
import java.util.Date

/** The booking list's rows: pickup date, stops and status, with the day's header over the first row of each day. */
class BookingListAdapter(private val onClick: (BookingContent) -> Unit) : RecyclerView.Adapter<BookingListAdapter.ViewHolder>() {

    /**
     * Replacing the list redraws every row; there is no diffing.
     */
    var bookings: List<BookingContent> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = bookings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(BookingListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val booking = bookings[position]
        val context = holder.binding.root.context
        val header = header(booking)
        holder.binding.bookingHeader.text = header
        // Example: two bookings on one day followed by one on the next show headers only at
        // positions 0 and 2.
        holder.binding.bookingHeader.visibility =
            if (position == 0 || header != header(bookings[position - 1])) View.VISIBLE else View.GONE
        holder.binding.bookingDate.text = dateLabel(context, booking)
        // Null stops are skipped, so a booking with only a pickup shows that address with no
        // arrow. A null address shows as empty text.
        holder.binding.bookingStops.text = listOfNotNull(booking.pickup, booking.destination).joinToString(" → ") { it.address.orEmpty() }
        holder.binding.bookingStatus.text = statusLabel(context, booking)
        holder.binding.root.setOnClickListener { onClick(booking) }
    }

    class ViewHolder(val binding: BookingListItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * A missing pickupDate gives an empty header, so consecutive undated bookings share one
         * blank header.
         */
        private fun header(booking: BookingContent) = booking.pickupDate?.let { Date(it) }.toCalendar()?.listHeaderFormat().orEmpty()

        fun dateLabel(context: Context, booking: BookingContent): String = booking.pickupDate?.let { Date(it) }.toCalendar()
            ?.let { context.getString(R.string.booking_date_time, it.bookingDateFormat(), it.bookingTimeFormat()) }.orEmpty()

        fun statusLabel(context: Context, booking: BookingContent): String =
            booking.status?.let { context.resources.getStringArray(R.array.booking_statuses)[it.ordinal] }.orEmpty()
    }
}
