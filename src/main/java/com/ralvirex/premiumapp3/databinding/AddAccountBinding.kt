/*
 * Inflates the add_account layout and holds typed references to its two text fields, error text
 * and button, so a screen reads them without lookups of its own.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class AddAccountBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val addAccountId: EditText,
    @JvmField val addAccountPassword: EditText,
    @JvmField val addAccountError: TextView,
    @JvmField val addAccountButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AddAccountBinding {
            // Inflating with attachToParent false still lets parent supply layout params, but
            // returns the layout's own root rather than parent, which bind needs for its cast; the
            // view is then added by hand only when asked and parent isn't null.
            val root = inflater.inflate(R.layout.add_account, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): AddAccountBinding = AddAccountBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.addAccountId),
            ViewCompat.requireViewById(rootView, R.id.addAccountPassword),
            ViewCompat.requireViewById(rootView, R.id.addAccountError),
            ViewCompat.requireViewById(rootView, R.id.addAccountButton)
        )
    }
}
