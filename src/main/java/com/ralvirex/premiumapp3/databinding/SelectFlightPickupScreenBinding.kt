/*
 * Gives typed access to every view in the select_flight_pickup_screen layout, so callers never
 * look children up by id themselves. inflate builds the view tree and passes its root to bind, and
 * callers that already hold an inflated view call bind directly. bind resolves each child once and
 * hands them all to the private constructor. The txtFlightResult child is wrapped in its own
 * FlightResultBinding instead of being kept as a plain view.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

/**
 * The private constructor leaves bind as the only way to build one, so every field comes from a
 * lookup that succeeded.
 */
class SelectFlightPickupScreenBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val date: TextView,
    @JvmField val dateValue: TextView,
    @JvmField val flight: LinearLayout,
    @JvmField val txtFlightNumber: AutoCompleteTextView,
    @JvmField val flightArrow: View,
    @JvmField val txtFlightResult: FlightResultBinding,
    @JvmField val selectFlightConfirm: CardView,
    @JvmField val confirmFlightTxt: TextView,
    @JvmField val orTimePickup: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SelectFlightPickupScreenBinding {
            val root = inflater.inflate(R.layout.select_flight_pickup_screen, parent, false)
            // A null parent means nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): SelectFlightPickupScreenBinding = SelectFlightPickupScreenBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.date),
            ViewCompat.requireViewById(rootView, R.id.dateValue),
            ViewCompat.requireViewById(rootView, R.id.flight),
            ViewCompat.requireViewById(rootView, R.id.txtFlightNumber),
            ViewCompat.requireViewById(rootView, R.id.flightArrow),
            FlightResultBinding.bind(ViewCompat.requireViewById(rootView, R.id.txtFlightResult)),
            ViewCompat.requireViewById(rootView, R.id.selectFlightConfirm),
            ViewCompat.requireViewById(rootView, R.id.confirmFlightTxt),
            ViewCompat.requireViewById(rootView, R.id.orTimePickup)
        )
    }
}
