/*
 * Inflates the address_search_list_item layout, one row of an address list, and binds its title,
 * subtitle, action button and delete button.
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

class AddressSearchListItemBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val addressTitle: TextView,
    @JvmField val addressSubtitle: TextView,
    @JvmField val addressAction: Button,
    @JvmField val addressDelete: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AddressSearchListItemBinding {
            val root = inflater.inflate(R.layout.address_search_list_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AddressSearchListItemBinding = AddressSearchListItemBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.addressTitle),
            ViewCompat.requireViewById(rootView, R.id.addressSubtitle),
            ViewCompat.requireViewById(rootView, R.id.addressAction),
            ViewCompat.requireViewById(rootView, R.id.addressDelete)
        )
    }
}
