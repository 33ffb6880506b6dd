/*
 * Binds the reason-for-leaving layout: an options container, a cardOther card with its otherReason
 * frame and text field, and delete-account and cancel buttons. options is a LinearLayout, so
 * callers can add option views to it at run time.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class ReasonForLeavingBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val options: LinearLayout,
    @JvmField val cardOther: CardView,
    @JvmField val otherReason: FrameLayout,
    @JvmField val otherReasonText: EditText,
    @JvmField val reasonDeleteAccount: Button,
    @JvmField val reasonCancel: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReasonForLeavingBinding {
            // Inflated unattached, so bind always receives this layout's own root rather than the
            // parent.
            val root = inflater.inflate(R.layout.reason_for_leaving, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * cardOther is an AndroidX CardView and otherReason is a FrameLayout. Each found view is
         * cast to its parameter's type, and a mismatch or a missing id throws.
         */
        @JvmStatic
        fun bind(rootView: View): ReasonForLeavingBinding = ReasonForLeavingBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.options),
            ViewCompat.requireViewById(rootView, R.id.cardOther),
            ViewCompat.requireViewById(rootView, R.id.otherReason),
            ViewCompat.requireViewById(rootView, R.id.otherReasonText),
            ViewCompat.requireViewById(rootView, R.id.reasonDeleteAccount),
            ViewCompat.requireViewById(rootView, R.id.reasonCancel)
        )
    }
}
