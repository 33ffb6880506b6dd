package com.ralvirex.premiumapp3.ui.adapters

import android.view.View
import android.widget.Button

/** The loyalty card's transactions, which no screen lists yet; here only what AdapterClickListener calls. */
class LoyaltyCardTransactionsRecyclerAdapter {
    class RetryViewHolder {
        companion object {
            @JvmStatic
            fun onRetryClick(adapter: LoyaltyCardTransactionsRecyclerAdapter, button: Button, view: View) {}
        }
    }
}
