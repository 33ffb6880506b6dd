package com.ralvirex.premiumapp3.ui.adapters

import android.view.View
import com.ralvirex.premiumapp3.services.data.CountryEntry

/** The dial codes' list, which the profile's spinner does without; here only what AdapterClickListener calls. */
class CountryPickerAdapter {
    class ViewHolder {
        companion object {
            @JvmStatic
            fun onCountryClick(adapter: CountryPickerAdapter, country: CountryEntry, view: View) {}
        }
    }
}
