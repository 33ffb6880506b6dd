/*
 * Gives typed access to the views of the select_payment_screen layout, whose root is a
 * FrameLayout. inflate creates the tree and passes it to bind. bind looks up eight children by id
 * and feeds them to the private constructor, so a built binding always has every field set. Two
 * fields hold the app's own LoadingButton and PopUpFab controls rather than platform widgets.
 */
package com.ralvirex.premiumapp3.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.controls.LoadingButton
import com.ralvirex.premiumapp3.ui.controls.PopUpFab

class SelectPaymentScreenBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val selectPaymentTitle: TextView,
    @JvmField val hailToAppDescription: TextView,
    @JvmField val hailToAppProgress: View,
    @JvmField val walletDescription: TextView,
    @JvmField val hailToAppEmptyDescription: TextView,
    @JvmField val paymentRecyclerView: RecyclerView,
    @JvmField val hailToAppSelectButton: LoadingButton,
    @JvmField val popUpFab: PopUpFab
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SelectPaymentScreenBinding {
            // Inflating without attaching and then calling addView lets the parent supply layout
            // params while attaching stays optional.
            val root = inflater.inflate(R.layout.select_payment_screen, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): SelectPaymentScreenBinding = SelectPaymentScreenBinding(
            rootView as FrameLayout,
            ViewCompat.requireViewById(rootView, R.id.selectPaymentTitle),
            ViewCompat.requireViewById(rootView, R.id.hailToAppDescription),
            ViewCompat.requireViewById(rootView, R.id.hailToAppProgress),
            ViewCompat.requireViewById(rootView, R.id.walletDescription),
            ViewCompat.requireViewById(rootView, R.id.hailToAppEmptyDescription),
            ViewCompat.requireViewById(rootView, R.id.paymentRecyclerView),
            ViewCompat.requireViewById(rootView, R.id.hailToAppSelectButton),
            ViewCompat.requireViewById(rootView, R.id.popUpFab)
        )
    }
}
