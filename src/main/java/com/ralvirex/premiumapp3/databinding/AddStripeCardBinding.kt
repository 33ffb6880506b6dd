/*
 * Inflates the add_stripe_card layout and binds Stripe's CardMultilineWidget together with an
 * error text and an add button.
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
import com.stripe.android.view.CardMultilineWidget

class AddStripeCardBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val stripeCardWidget: CardMultilineWidget,
    @JvmField val stripeCardError: TextView,
    @JvmField val stripeCardAdd: Button
) : ViewBinding {

    /**
     * Overrides ViewBinding.getRoot with the narrower LinearLayout type.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AddStripeCardBinding {
            val root = inflater.inflate(R.layout.add_stripe_card, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AddStripeCardBinding = AddStripeCardBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.stripeCardWidget),
            ViewCompat.requireViewById(rootView, R.id.stripeCardError),
            ViewCompat.requireViewById(rootView, R.id.stripeCardAdd)
        )
    }
}
