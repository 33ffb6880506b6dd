/*
 * Inflates the booking_list_item layout, one booking row, and binds its header, date, stops and
 * status texts.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

/**
 * The constructor is private, so inflate and bind are the only ways to make a binding.
 */
class BookingListItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val bookingHeader: TextView,
    @JvmField val bookingDate: TextView,
    @JvmField val bookingStops: TextView,
    @JvmField val bookingStatus: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BookingListItemBinding {
            val root = inflater.inflate(R.layout.booking_list_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): BookingListItemBinding = BookingListItemBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.bookingHeader),
            ViewCompat.requireViewById(rootView, R.id.bookingDate),
            ViewCompat.requireViewById(rootView, R.id.bookingStops),
            ViewCompat.requireViewById(rootView, R.id.bookingStatus)
        )
    }
}
