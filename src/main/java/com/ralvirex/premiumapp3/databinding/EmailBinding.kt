/*
 * Binds the email entry layout, giving the caller the input field, its error text and the next
 * button. The constructor is private, so instances come only from inflate or bind.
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

class EmailBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val email: EditText,
    @JvmField val emailError: TextView,
    @JvmField val emailNext: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EmailBinding {
            // Because attachToRoot is false, inflate returns the new root itself rather than the
            // parent.
            val root = inflater.inflate(R.layout.email, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException unless the root is a LinearLayout.
         */
        @JvmStatic
        fun bind(rootView: View): EmailBinding = EmailBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.email),
            ViewCompat.requireViewById(rootView, R.id.emailError),
            ViewCompat.requireViewById(rootView, R.id.emailNext)
        )
    }
}
