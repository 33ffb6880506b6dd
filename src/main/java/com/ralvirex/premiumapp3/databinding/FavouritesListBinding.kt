/*
 * Binds the favourites layout: a back image button, an add button, an empty-state text and the
 * list. bind resolves all four children up front from whatever root it is given, so it works on a
 * freshly inflated tree or on one inflated elsewhere.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R

class FavouritesListBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val favouritesBack: ImageButton,
    @JvmField val favouritesAdd: Button,
    @JvmField val favouritesEmpty: TextView,
    @JvmField val favouritesList: RecyclerView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FavouritesListBinding {
            val root = inflater.inflate(R.layout.favourites_list, parent, false)
            // Adding after inflation, rather than passing true to inflate, keeps the returned view
            // as the new root in both cases.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Each lookup's type is inferred from the constructor parameter in the same position. A
         * view of another class under that id therefore fails here with ClassCastException.
         */
        @JvmStatic
        fun bind(rootView: View): FavouritesListBinding = FavouritesListBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.favouritesBack),
            ViewCompat.requireViewById(rootView, R.id.favouritesAdd),
            ViewCompat.requireViewById(rootView, R.id.favouritesEmpty),
            ViewCompat.requireViewById(rootView, R.id.favouritesList)
        )
    }
}
