/*
 * Gives typed access to the validation_code layout: a message label, a code EditText, an error
 * label, and next and resend buttons under a LinearLayout root. inflate builds the tree and calls
 * bind, the only route to the private constructor.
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

class ValidationCodeBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val message: TextView,
    @JvmField val code: EditText,
    @JvmField val error: TextView,
    @JvmField val next: Button,
    @JvmField val resend: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ValidationCodeBinding {
            val root = inflater.inflate(R.layout.validation_code, parent, false)
            // With attachToParent true but a null parent, the view is returned unattached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ValidationCodeBinding = ValidationCodeBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.message),
            ViewCompat.requireViewById(rootView, R.id.code),
            ViewCompat.requireViewById(rootView, R.id.error),
            ViewCompat.requireViewById(rootView, R.id.next),
            ViewCompat.requireViewById(rootView, R.id.resend)
        )
    }
}
