/*
 * Binds the password-setting form: two password fields, an error text and a set button inside a
 * LinearLayout root. All lookups happen in bind, so both entry points give the same fully
 * populated object.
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

class PasswordBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val password: EditText,
    @JvmField val confirmPassword: EditText,
    @JvmField val error: TextView,
    @JvmField val setPassword: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * When attachToParent is true, the new root is appended as the parent's last child.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PasswordBinding {
            val root = inflater.inflate(R.layout.password, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * password and confirmPassword are both EditText, so swapping their ids here would still
         * compile and bind the two fields the wrong way round.
         */
        @JvmStatic
        fun bind(rootView: View): PasswordBinding = PasswordBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.password),
            ViewCompat.requireViewById(rootView, R.id.confirmPassword),
            ViewCompat.requireViewById(rootView, R.id.error),
            ViewCompat.requireViewById(rootView, R.id.setPassword)
        )
    }
}
