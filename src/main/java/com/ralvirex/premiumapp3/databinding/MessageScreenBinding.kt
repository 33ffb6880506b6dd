/*
 * Binds a simple message layout: a LinearLayout root with a message text and an action button. It
 * is built by inflate or wrapped around an existing view by bind.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class MessageScreenBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val action: Button,
    @JvmField val message: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MessageScreenBinding {
            // Inflating against the parent but unattached lets the root pick up the parent's
            // layout parameters. inflate still returns the new root, which bind needs.
            val root = inflater.inflate(R.layout.message_screen, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): MessageScreenBinding = MessageScreenBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.action),
            ViewCompat.requireViewById(rootView, R.id.message)
        )
    }
}
