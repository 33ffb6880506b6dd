/*
 * Binds the payment summary screen. It has a summary column with the chosen payment card, its
 * icons, name, description and default marker, a description text, a pre-auth card with its
 * amount, and a LoadingButton. It also has a webLayout frame holding the threeDSecurePage WebView.
 * bind fetches all fourteen children at once, so one missing id aborts the whole binding.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.view.IconicsImageView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.controls.LoadingButton

/**
 * The root and webLayout are both FrameLayouts but are separate views, and paymentSummaryScreen is
 * a distinct LinearLayout. Code that shows or hides a section must target the intended field.
 */
class PaymentSummaryScreenBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val paymentSummaryScreen: LinearLayout,
    @JvmField val paymentCard: MaterialCardView,
    @JvmField val paymentIcon: IconicsImageView,
    @JvmField val paymentGoogleIcon: View,
    @JvmField val paymentSummaryPaymentDivider: View,
    @JvmField val paymentName: TextView,
    @JvmField val paymentDescription: TextView,
    @JvmField val paymentDefaultIcon: IconicsImageView,
    @JvmField val description: TextView,
    @JvmField val preAuthCard: LinearLayout,
    @JvmField val preAuthAmount: TextView,
    @JvmField val payButton: LoadingButton,
    @JvmField val webLayout: FrameLayout,
    @JvmField val threeDSecurePage: WebView
) : ViewBinding {

    /**
     * Returning FrameLayout lets callers add or remove children on the root without casting.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaymentSummaryScreenBinding {
            val root = inflater.inflate(R.layout.payment_summary_screen, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * paymentGoogleIcon and paymentSummaryPaymentDivider are plain Views and accept any view
         * class. Every other lookup throws ClassCastException if its id names a view of another
         * type.
         */
        @JvmStatic
        fun bind(rootView: View): PaymentSummaryScreenBinding = PaymentSummaryScreenBinding(
            rootView as FrameLayout,
            ViewCompat.requireViewById(rootView, R.id.paymentSummaryScreen),
            ViewCompat.requireViewById(rootView, R.id.paymentCard),
            ViewCompat.requireViewById(rootView, R.id.paymentIcon),
            ViewCompat.requireViewById(rootView, R.id.paymentGoogleIcon),
            ViewCompat.requireViewById(rootView, R.id.paymentSummaryPaymentDivider),
            ViewCompat.requireViewById(rootView, R.id.paymentName),
            ViewCompat.requireViewById(rootView, R.id.paymentDescription),
            ViewCompat.requireViewById(rootView, R.id.paymentDefaultIcon),
            ViewCompat.requireViewById(rootView, R.id.description),
            ViewCompat.requireViewById(rootView, R.id.preAuthCard),
            ViewCompat.requireViewById(rootView, R.id.preAuthAmount),
            ViewCompat.requireViewById(rootView, R.id.payButton),
            ViewCompat.requireViewById(rootView, R.id.webLayout),
            ViewCompat.requireViewById(rootView, R.id.threeDSecurePage)
        )
    }
}
