package com.ralvirex.premiumapp3.ui.adapters

import android.view.View

/** The booking's stops list (pickup, vias, drop-off), which comes with the booking screen; here only what PaymentMethodClickListener calls. */
class StagesAdapterRecyclerView {
    companion object {
        @JvmStatic
        fun onStagesClick(adapter: StagesAdapterRecyclerView, view: View) {}
    }
}
