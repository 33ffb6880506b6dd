/*
 * Inflates the booking_details layout and binds its date, status, stops, vehicle, price and
 * payment texts and its action and call buttons, eight views in all, under a LinearLayout root.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class BookingDetailsBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val bookingDetailsDate: TextView,
    @JvmField val bookingDetailsStatus: TextView,
    @JvmField val bookingDetailsStops: TextView,
    @JvmField val bookingDetailsVehicle: TextView,
    @JvmField val bookingDetailsPrice: TextView,
    @JvmField val bookingDetailsPayment: TextView,
    @JvmField val bookingDetailsAction: Button,
    @JvmField val bookingDetailsCall: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BookingDetailsBinding {
            // Inflating against parent without attaching gives the root layout params that fit
            // parent while keeping it the returned view; the next line then attaches it only if
            // asked.
            val root = inflater.inflate(R.layout.booking_details, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): BookingDetailsBinding = BookingDetailsBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.bookingDetailsDate),
            ViewCompat.requireViewById(rootView, R.id.bookingDetailsStatus),
            ViewCompat.requireViewById(rootView, R.id.bookingDetailsStops),
            ViewCompat.requireViewById(rootView, R.id.bookingDetailsVehicle),
            ViewCompat.requireViewById(rootView, R.id.bookingDetailsPrice),
            ViewCompat.requireViewById(rootView, R.id.bookingDetailsPayment),
            ViewCompat.requireViewById(rootView, R.id.bookingDetailsAction),
            ViewCompat.requireViewById(rootView, R.id.bookingDetailsCall)
        )
    }
}
