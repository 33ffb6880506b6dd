package com.ralvirex.premiumapp3.ui.adapters

import android.view.View
import com.ralvirex.premiumapp3.databinding.CarTypePageBasicBinding

/** The vehicle types' pages, which the booking screen's radio buttons do without; here only what AdapterClickListener calls. */
class CarTypePageAdapter {
    companion object {
        @JvmStatic
        fun onCarTypePageClick(binding: CarTypePageBasicBinding, adapter: CarTypePageAdapter, view: View) {}
    }
}
