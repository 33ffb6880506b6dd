/*
 * Gives typed access to the ten child views of the tracking layout, whose root is a
 * CoordinatorLayout. inflate builds the tree and passes it to bind. bind resolves every id once
 * and feeds the results to the private constructor, so holders read fields instead of searching
 * the tree again. trackingPulse is the app's own VehiclePulseView, trackingSheet is a
 * LinearLayout, and the rest are TextViews and Buttons.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.controls.VehiclePulseView

class TrackingBinding private constructor(
    private val rootView: CoordinatorLayout,
    @JvmField val trackingPulse: VehiclePulseView,
    @JvmField val trackingMyLocation: Button,
    @JvmField val trackingSheet: LinearLayout,
    @JvmField val trackingStatus: TextView,
    @JvmField val trackingEta: TextView,
    @JvmField val trackingVehicle: TextView,
    @JvmField val trackingCar: TextView,
    @JvmField val trackingCancel: Button,
    @JvmField val trackingRate: Button,
    @JvmField val trackingCall: Button
) : ViewBinding {

    /**
     * The single view the caller attaches or displays; every child field lives inside it.
     */
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TrackingBinding {
            val root = inflater.inflate(R.layout.tracking, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): TrackingBinding = TrackingBinding(
            rootView as CoordinatorLayout,
            ViewCompat.requireViewById(rootView, R.id.trackingPulse),
            ViewCompat.requireViewById(rootView, R.id.trackingMyLocation),
            ViewCompat.requireViewById(rootView, R.id.trackingSheet),
            ViewCompat.requireViewById(rootView, R.id.trackingStatus),
            ViewCompat.requireViewById(rootView, R.id.trackingEta),
            ViewCompat.requireViewById(rootView, R.id.trackingVehicle),
            ViewCompat.requireViewById(rootView, R.id.trackingCar),
            ViewCompat.requireViewById(rootView, R.id.trackingCancel),
            ViewCompat.requireViewById(rootView, R.id.trackingRate),
            ViewCompat.requireViewById(rootView, R.id.trackingCall)
        )
    }
}
