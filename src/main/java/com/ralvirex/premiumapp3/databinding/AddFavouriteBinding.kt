/*
 * Inflates the add_favourite layout and binds its name field, category radio group, address text,
 * error text and save button.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class AddFavouriteBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val favouriteName: EditText,
    @JvmField val favouriteCategory: RadioGroup,
    @JvmField val favouriteAddress: TextView,
    @JvmField val favouriteError: TextView,
    @JvmField val favouriteSave: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AddFavouriteBinding {
            val root = inflater.inflate(R.layout.add_favourite, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AddFavouriteBinding = AddFavouriteBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.favouriteName),
            ViewCompat.requireViewById(rootView, R.id.favouriteCategory),
            ViewCompat.requireViewById(rootView, R.id.favouriteAddress),
            ViewCompat.requireViewById(rootView, R.id.favouriteError),
            ViewCompat.requireViewById(rootView, R.id.favouriteSave)
        )
    }
}
