/*
 * Binds one payment method list entry: a FrameLayout root with a card view and name, description
 * and default texts. inflate creates a new entry, optionally attached, and bind wraps an entry
 * that is already inflated.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class PaymentMethodListItemBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val paymentCard: View,
    @JvmField val paymentName: TextView,
    @JvmField val paymentDescription: TextView,
    @JvmField val paymentDefault: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaymentMethodListItemBinding {
            val root = inflater.inflate(R.layout.payment_method_list_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * paymentCard is typed as a plain View, so any view class under that id is accepted. The
         * three texts must be TextViews, or the lookup throws ClassCastException.
         */
        @JvmStatic
        fun bind(rootView: View): PaymentMethodListItemBinding = PaymentMethodListItemBinding(
            rootView as FrameLayout,
            ViewCompat.requireViewById(rootView, R.id.paymentCard),
            ViewCompat.requireViewById(rootView, R.id.paymentName),
            ViewCompat.requireViewById(rootView, R.id.paymentDescription),
            ViewCompat.requireViewById(rootView, R.id.paymentDefault)
        )
    }
}
