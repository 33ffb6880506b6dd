/*
 * Gives typed access to the four views of the select_pickup_date layout: a day label, a TimePicker
 * and two buttons under a LinearLayout root. inflate produces the tree and defers to bind, which
 * is also the entry point for a view inflated elsewhere.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class SelectPickupDateBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val pickupDateDay: TextView,
    @JvmField val pickupDateTime: TimePicker,
    @JvmField val pickupDateConfirm: Button,
    @JvmField val pickupDateAsap: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SelectPickupDateBinding {
            val root = inflater.inflate(R.layout.select_pickup_date, parent, false)
            // Skipped when parent is null, so the view comes back unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): SelectPickupDateBinding = SelectPickupDateBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.pickupDateDay),
            ViewCompat.requireViewById(rootView, R.id.pickupDateTime),
            ViewCompat.requireViewById(rootView, R.id.pickupDateConfirm),
            ViewCompat.requireViewById(rootView, R.id.pickupDateAsap)
        )
    }
}
