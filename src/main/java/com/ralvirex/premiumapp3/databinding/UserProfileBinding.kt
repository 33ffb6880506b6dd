/*
 * Gives typed access to the user_profile layout: twelve views inside a ScrollView root. These
 * include EditTexts for name, email and phone, a country Spinner, a CheckBox, an ImageView and
 * four Buttons. inflate creates the tree and calls bind, which resolves all twelve ids and passes
 * them to the private constructor, so a binding never exists with a field unset.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class UserProfileBinding private constructor(
    private val rootView: ScrollView,
    @JvmField val profileImage: ImageView,
    @JvmField val firstName: EditText,
    @JvmField val lastName: EditText,
    @JvmField val email: EditText,
    @JvmField val country: Spinner,
    @JvmField val phone: EditText,
    @JvmField val marketing: CheckBox,
    @JvmField val signInMethods: TextView,
    @JvmField val addPassword: Button,
    @JvmField val error: TextView,
    @JvmField val save: Button,
    @JvmField val deleteAccount: Button
) : ViewBinding {

    override fun getRoot(): ScrollView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UserProfileBinding {
            // Passing false and then calling addView keeps the parent's layout params for the
            // root, while attaching still depends on this method's flag.
            val root = inflater.inflate(R.layout.user_profile, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): UserProfileBinding = UserProfileBinding(
            rootView as ScrollView,
            ViewCompat.requireViewById(rootView, R.id.profileImage),
            ViewCompat.requireViewById(rootView, R.id.firstName),
            ViewCompat.requireViewById(rootView, R.id.lastName),
            ViewCompat.requireViewById(rootView, R.id.email),
            ViewCompat.requireViewById(rootView, R.id.country),
            ViewCompat.requireViewById(rootView, R.id.phone),
            ViewCompat.requireViewById(rootView, R.id.marketing),
            ViewCompat.requireViewById(rootView, R.id.signInMethods),
            ViewCompat.requireViewById(rootView, R.id.addPassword),
            ViewCompat.requireViewById(rootView, R.id.error),
            ViewCompat.requireViewById(rootView, R.id.save),
            ViewCompat.requireViewById(rootView, R.id.deleteAccount)
        )
    }
}
