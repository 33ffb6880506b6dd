/*
 * Inflates the add_card_screen layout, whose FrameLayout root holds a card form and a
 * CustomPayWebView, and binds sixteen views: the form container, the card name, number, expiry and
 * CV2 fields, the billing address block with its five text fields and country spinner, an error
 * text, add and skip buttons, and the web view.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.ui.controls.CustomPayWebView

/**
 * The constructor is private, so every instance comes from bind and all its fields come from the
 * same inflated tree.
 */
class AddCardScreenBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val addCardForm: LinearLayout,
    @JvmField val addCardName: CardViewEditText,
    @JvmField val addCardNumber: CardViewEditText,
    @JvmField val addCardExpiry: CardViewEditText,
    @JvmField val addCardCv2: CardViewEditText,
    @JvmField val addCardBillingAddress: LinearLayout,
    @JvmField val addCardAddressLine1: CardViewEditText,
    @JvmField val addCardAddressLine2: CardViewEditText,
    @JvmField val addCardTown: CardViewEditText,
    @JvmField val addCardCounty: CardViewEditText,
    @JvmField val addCardPostcode: CardViewEditText,
    @JvmField val addCardCountry: Spinner,
    @JvmField val addCardError: TextView,
    @JvmField val addCardButton: Button,
    @JvmField val addCardSkip: Button,
    @JvmField val addCardWebView: CustomPayWebView
) : ViewBinding {

    /**
     * Narrowed from ViewBinding's View return so callers get a FrameLayout without a cast.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AddCardScreenBinding {
            val root = inflater.inflate(R.layout.add_card_screen, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AddCardScreenBinding = AddCardScreenBinding(
            rootView as FrameLayout,
            ViewCompat.requireViewById(rootView, R.id.addCardForm),
            ViewCompat.requireViewById(rootView, R.id.addCardName),
            ViewCompat.requireViewById(rootView, R.id.addCardNumber),
            ViewCompat.requireViewById(rootView, R.id.addCardExpiry),
            ViewCompat.requireViewById(rootView, R.id.addCardCv2),
            ViewCompat.requireViewById(rootView, R.id.addCardBillingAddress),
            ViewCompat.requireViewById(rootView, R.id.addCardAddressLine1),
            ViewCompat.requireViewById(rootView, R.id.addCardAddressLine2),
            ViewCompat.requireViewById(rootView, R.id.addCardTown),
            ViewCompat.requireViewById(rootView, R.id.addCardCounty),
            ViewCompat.requireViewById(rootView, R.id.addCardPostcode),
            ViewCompat.requireViewById(rootView, R.id.addCardCountry),
            ViewCompat.requireViewById(rootView, R.id.addCardError),
            ViewCompat.requireViewById(rootView, R.id.addCardButton),
            ViewCompat.requireViewById(rootView, R.id.addCardSkip),
            ViewCompat.requireViewById(rootView, R.id.addCardWebView)
        )
    }
}
