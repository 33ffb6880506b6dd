/*
 * Binds one flight result row: a LinearLayout with texts for airline, flight number, departure
 * airport and time, and arrival airport and time, plus an underline view. Only bind is offered, so
 * the caller inflates the row itself and passes its root in.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class FlightResultBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val txtAirline: TextView,
    @JvmField val txtFlightNum: TextView,
    @JvmField val txtDepartureAirport: TextView,
    @JvmField val txtDepartureTime: TextView,
    @JvmField val txtArrivalAirport: TextView,
    @JvmField val txtArrivalTime: TextView,
    @JvmField val vUnderline: View
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Accepts any root that already holds these seven ids, and throws if the root is not a
         * LinearLayout or any id is absent. vUnderline is typed as a plain View, so its view class
         * is not checked.
         */
        @JvmStatic
        fun bind(rootView: View): FlightResultBinding = FlightResultBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.txtAirline),
            ViewCompat.requireViewById(rootView, R.id.txtFlightNum),
            ViewCompat.requireViewById(rootView, R.id.txtDepartureAirport),
            ViewCompat.requireViewById(rootView, R.id.txtDepartureTime),
            ViewCompat.requireViewById(rootView, R.id.txtArrivalAirport),
            ViewCompat.requireViewById(rootView, R.id.txtArrivalTime),
            ViewCompat.requireViewById(rootView, R.id.vUnderline)
        )
    }
}
