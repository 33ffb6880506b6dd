/*
 * Binds the password login layout, exposing the email as a plain TextView alongside a password
 * field, an error text and a login button. The constructor is private, so callers get instances
 * only from inflate or bind, which fill every field.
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

class PasswordLoginBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val passwordLoginEmail: TextView,
    @JvmField val passwordLoginPassword: EditText,
    @JvmField val passwordLoginError: TextView,
    @JvmField val passwordLoginButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PasswordLoginBinding {
            // inflate itself does not attach the root. Attaching, if requested, happens on the
            // next line.
            val root = inflater.inflate(R.layout.password_login, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root cast runs first, then each lookup in the listed order. The first failure throws
         * and stops construction, so no partly bound object is returned.
         */
        @JvmStatic
        fun bind(rootView: View): PasswordLoginBinding = PasswordLoginBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.passwordLoginEmail),
            ViewCompat.requireViewById(rootView, R.id.passwordLoginPassword),
            ViewCompat.requireViewById(rootView, R.id.passwordLoginError),
            ViewCompat.requireViewById(rootView, R.id.passwordLoginButton)
        )
    }
}
