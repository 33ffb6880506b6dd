/*
 * Binds a single reason option laid out as a CardView with one text view inside.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class ReasonToLeaveOptionBinding private constructor(
    private val rootView: CardView,
    @JvmField val card: CardView,
    @JvmField val text: TextView
) : ViewBinding {

    override fun getRoot(): CardView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ReasonToLeaveOptionBinding {
            // The option card is appended to the parent only when attachToParent is true and the
            // parent is non-null.
            val root = inflater.inflate(R.layout.reason_to_leave_option, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ReasonToLeaveOptionBinding =
            ReasonToLeaveOptionBinding(rootView as CardView, rootView, ViewCompat.requireViewById(rootView, R.id.text))
    }
}
