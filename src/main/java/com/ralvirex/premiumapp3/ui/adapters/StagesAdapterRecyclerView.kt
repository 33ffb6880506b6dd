package com.ralvirex.premiumapp3.ui.adapters

import android.view.View
import com.ralvirex.premiumapp3.feeddata.BookingContent

/** The booking's stops list (pickup, vias, drop-off), which comes with the booking screen; here only what PaymentMethodClickListener and AdapterClickListener call. */
class StagesAdapterRecyclerView {
    companion object {
        @JvmStatic
        fun onStagesClick(adapter: StagesAdapterRecyclerView, view: View) {}

        @JvmStatic
        fun onStageClick(adapter: StagesAdapterRecyclerView, stage: BookingContent.StageType, view: View) {}
    }
}
