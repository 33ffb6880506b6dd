/*
 * Inflates the booking layout, a ScrollView, and binds thirteen views: the pickup, two via and
 * destination texts with the add-via text, the vehicle radio group, time and payment texts, the
 * promo field with its apply button, the reward check box, the quote text and the book button.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

/**
 * The root is the ScrollView itself, so getRoot gives the scrolling container, and every other
 * field is a view somewhere inside it.
 */
class BookingBinding private constructor(
    private val rootView: ScrollView,
    @JvmField val bookingPickup: TextView,
    @JvmField val bookingVia1: TextView,
    @JvmField val bookingVia2: TextView,
    @JvmField val bookingAddVia: TextView,
    @JvmField val bookingDestination: TextView,
    @JvmField val bookingVehicles: RadioGroup,
    @JvmField val bookingTime: TextView,
    @JvmField val bookingPayment: TextView,
    @JvmField val bookingPromo: EditText,
    @JvmField val bookingPromoApply: Button,
    @JvmField val bookingReward: CheckBox,
    @JvmField val bookingQuote: TextView,
    @JvmField val bookingBook: Button
) : ViewBinding {

    override fun getRoot(): ScrollView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BookingBinding {
            val root = inflater.inflate(R.layout.booking, parent, false)
            // Adds to parent only on request; a null parent leaves the view unattached even when
            // attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): BookingBinding = BookingBinding(
            rootView as ScrollView,
            ViewCompat.requireViewById(rootView, R.id.bookingPickup),
            ViewCompat.requireViewById(rootView, R.id.bookingVia1),
            ViewCompat.requireViewById(rootView, R.id.bookingVia2),
            ViewCompat.requireViewById(rootView, R.id.bookingAddVia),
            ViewCompat.requireViewById(rootView, R.id.bookingDestination),
            ViewCompat.requireViewById(rootView, R.id.bookingVehicles),
            ViewCompat.requireViewById(rootView, R.id.bookingTime),
            ViewCompat.requireViewById(rootView, R.id.bookingPayment),
            ViewCompat.requireViewById(rootView, R.id.bookingPromo),
            ViewCompat.requireViewById(rootView, R.id.bookingPromoApply),
            ViewCompat.requireViewById(rootView, R.id.bookingReward),
            ViewCompat.requireViewById(rootView, R.id.bookingQuote),
            ViewCompat.requireViewById(rootView, R.id.bookingBook)
        )
    }
}
