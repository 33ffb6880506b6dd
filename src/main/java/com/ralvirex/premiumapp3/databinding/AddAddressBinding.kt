/*
 * Inflates the add_address layout and binds its back button, title, pin and edit buttons, search
 * field, add-favourite button, empty-state text and result list. bind is the single place that
 * pairs each field with its id, and the private constructor keeps every instance built from one
 * view tree.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class AddAddressBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val addAddressBack: ImageButton,
    @JvmField val addAddressTitle: TextView,
    @JvmField val addAddressPin: Button,
    @JvmField val addAddressEdit: Button,
    @JvmField val addAddressSearch: EditText,
    @JvmField val addAddressAddFavourite: Button,
    @JvmField val addAddressEmpty: TextView,
    @JvmField val addAddressList: RecyclerView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AddAddressBinding {
            val root = inflater.inflate(R.layout.add_address, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AddAddressBinding = AddAddressBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.addAddressBack),
            ViewCompat.requireViewById(rootView, R.id.addAddressTitle),
            ViewCompat.requireViewById(rootView, R.id.addAddressPin),
            ViewCompat.requireViewById(rootView, R.id.addAddressEdit),
            ViewCompat.requireViewById(rootView, R.id.addAddressSearch),
            ViewCompat.requireViewById(rootView, R.id.addAddressAddFavourite),
            ViewCompat.requireViewById(rootView, R.id.addAddressEmpty),
            ViewCompat.requireViewById(rootView, R.id.addAddressList)
        )
    }
}
