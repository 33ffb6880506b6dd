/*
 * Binds the profile image layout: an image, a title and a description, a thumbs-up image with its
 * text, and add, change and finish buttons, all in a LinearLayout root. The binding only holds
 * references; which of these views are shown at a time is left to the code using it.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class ProfileImageBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val profileImage: ImageView,
    @JvmField val profileTitle: TextView,
    @JvmField val profileDescription: TextView,
    @JvmField val thumbsUp: ImageView,
    @JvmField val lookingGood: TextView,
    @JvmField val profileAddImage: Button,
    @JvmField val profileChangeImage: Button,
    @JvmField val profileImageFinish: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ProfileImageBinding {
            val root = inflater.inflate(R.layout.profile_image, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Makes eight required lookups. Ids swapped among same-typed views (two ImageViews, three
         * TextViews, three Buttons) would compile without error, while a view of the wrong class
         * throws ClassCastException.
         */
        @JvmStatic
        fun bind(rootView: View): ProfileImageBinding = ProfileImageBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.profileImage),
            ViewCompat.requireViewById(rootView, R.id.profileTitle),
            ViewCompat.requireViewById(rootView, R.id.profileDescription),
            ViewCompat.requireViewById(rootView, R.id.thumbsUp),
            ViewCompat.requireViewById(rootView, R.id.lookingGood),
            ViewCompat.requireViewById(rootView, R.id.profileAddImage),
            ViewCompat.requireViewById(rootView, R.id.profileChangeImage),
            ViewCompat.requireViewById(rootView, R.id.profileImageFinish)
        )
    }
}
