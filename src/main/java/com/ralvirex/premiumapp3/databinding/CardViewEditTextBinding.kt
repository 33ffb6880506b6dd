/*
 * Gives typed handles to a card layout that holds a text field, a password icon and a tick icon.
 * Each view is looked up once, when the binding is built, so later code reads fields instead of
 * searching the tree.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.view.IconicsImageView
import com.ralvirex.premiumapp3.R

class CardViewEditTextBinding private constructor(
    private val rootView: MaterialCardView,
    @JvmField val card: MaterialCardView,
    @JvmField val editText: EditText,
    @JvmField val passwordIcon: IconicsImageView,
    @JvmField val tickIcon: ImageView
) : ViewBinding {

    override fun getRoot(): MaterialCardView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CardViewEditTextBinding {
            // The view is inflated detached even when attaching is wanted. The parent is used only
            // to build layout parameters, and the actual adding happens on the next line.
            val root = inflater.inflate(R.layout.card_view_edit_text, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a MaterialCardView or the cast throws. The same object also fills card,
         * so both fields name one view.
         */
        @JvmStatic
        fun bind(rootView: View): CardViewEditTextBinding = CardViewEditTextBinding(
            rootView as MaterialCardView,
            rootView,
            ViewCompat.requireViewById(rootView, R.id.editText),
            ViewCompat.requireViewById(rootView, R.id.passwordIcon),
            ViewCompat.requireViewById(rootView, R.id.tickIcon)
        )
    }
}
