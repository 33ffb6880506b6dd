/*
 * Inflates the booking_confirmation layout and binds its text and its release button.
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

/**
 * Only two views are bound; anything else in the layout is reached through getRoot.
 */
class BookingConfirmationBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val bookingConfirmationText: TextView,
    @JvmField val bookingConfirmationRelease: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BookingConfirmationBinding {
            // attachToParent false here makes inflate return the layout's own root, which bind
            // then casts to LinearLayout; true would return parent instead.
            val root = inflater.inflate(R.layout.booking_confirmation, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): BookingConfirmationBinding = BookingConfirmationBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.bookingConfirmationText),
            ViewCompat.requireViewById(rootView, R.id.bookingConfirmationRelease)
        )
    }
}
