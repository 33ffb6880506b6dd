/*
 * Binds the place-booking layout, a LinearLayout with one text and a back button, through either
 * inflate or bind.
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

class PlaceBookingBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val placeBookingText: TextView,
    @JvmField val placeBookingBack: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PlaceBookingBinding {
            // If attachToParent is true but the parent is null, the call neither throws nor
            // attaches.
            val root = inflater.inflate(R.layout.place_booking, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Both lookups are required. A missing id, or a root that is not a LinearLayout, throws
         * before any binding exists.
         */
        @JvmStatic
        fun bind(rootView: View): PlaceBookingBinding = PlaceBookingBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.placeBookingText),
            ViewCompat.requireViewById(rootView, R.id.placeBookingBack)
        )
    }
}
