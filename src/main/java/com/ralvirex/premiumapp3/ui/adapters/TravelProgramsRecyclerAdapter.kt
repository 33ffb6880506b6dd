package com.ralvirex.premiumapp3.ui.adapters

import android.view.View
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent

/** The travel programmes' list, which the booking screen's dialog does without; here only what AdapterClickListener calls. */
class TravelProgramsRecyclerAdapter {
    class ViewHolder {
        companion object {
            @JvmStatic
            fun onTravelProgramClick(adapter: TravelProgramsRecyclerAdapter, program: GetTravelProgramContent, view: View) {}
        }
    }
}
