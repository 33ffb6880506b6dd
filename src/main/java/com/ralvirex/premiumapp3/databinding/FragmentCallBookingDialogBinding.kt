/*
 * Binds the call-booking dialog layout: a FrameLayout root, a main holder, driver and office call
 * entries, and two more call options, each a LinearLayout with its own text. inflate and bind
 * together give the caller typed access without repeated tree searches.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

/**
 * callDriverLayout and callOfficeLayout are typed TextView. The multi and igo entries instead keep
 * their LinearLayout container and their text as separate fields.
 */
class FragmentCallBookingDialogBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val mainHolder: LinearLayout,
    @JvmField val callDriverLayout: TextView,
    @JvmField val callOfficeLayout: TextView,
    @JvmField val callMultiLayout: LinearLayout,
    @JvmField val callMultiTxt: TextView,
    @JvmField val callIgoLayout: LinearLayout,
    @JvmField val callIgoTxt: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCallBookingDialogBinding {
            val root = inflater.inflate(R.layout.fragment_call_booking_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Fails with an exception on any missing id, or if the root is not a FrameLayout.
         */
        @JvmStatic
        fun bind(rootView: View): FragmentCallBookingDialogBinding = FragmentCallBookingDialogBinding(
            rootView as FrameLayout,
            ViewCompat.requireViewById(rootView, R.id.mainHolder),
            ViewCompat.requireViewById(rootView, R.id.callDriverLayout),
            ViewCompat.requireViewById(rootView, R.id.callOfficeLayout),
            ViewCompat.requireViewById(rootView, R.id.callMultiLayout),
            ViewCompat.requireViewById(rootView, R.id.callMultiTxt),
            ViewCompat.requireViewById(rootView, R.id.callIgoLayout),
            ViewCompat.requireViewById(rootView, R.id.callIgoTxt)
        )
    }
}
