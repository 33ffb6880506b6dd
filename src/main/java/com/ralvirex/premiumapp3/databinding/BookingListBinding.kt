/*
 * Inflates the booking_list layout and binds its tab strip, message text, SwipeRefreshLayout and
 * RecyclerView under a LinearLayout root.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import com.ralvirex.premiumapp3.R

class BookingListBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val bookingListTabs: TabLayout,
    @JvmField val bookingListMessage: TextView,
    @JvmField val bookingListRefresh: SwipeRefreshLayout,
    @JvmField val bookingListRecycler: RecyclerView
) : ViewBinding {

    /**
     * Narrowed to LinearLayout from ViewBinding's View.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BookingListBinding {
            val root = inflater.inflate(R.layout.booking_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): BookingListBinding = BookingListBinding(
            rootView as LinearLayout,
            ViewCompat.requireViewById(rootView, R.id.bookingListTabs),
            ViewCompat.requireViewById(rootView, R.id.bookingListMessage),
            ViewCompat.requireViewById(rootView, R.id.bookingListRefresh),
            ViewCompat.requireViewById(rootView, R.id.bookingListRecycler)
        )
    }
}
