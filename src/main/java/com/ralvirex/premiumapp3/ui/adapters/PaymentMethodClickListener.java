package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;

import com.ralvirex.premiumapp3.databinding.PaymentMethodListItemBinding;

public final class PaymentMethodClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public PaymentMethodClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        Object obj = this.target;
        // Mode 0 expects a list item binding as the target and any other mode a
        // StagesAdapterRecyclerView. A mismatch throws ClassCastException on click.
        switch (i) {
            case 0:
                PaymentMethodListRecyclerAdapter.ViewHolder.onItemBindingClick((PaymentMethodListItemBinding) obj, view);
                return;
            default:
                StagesAdapterRecyclerView.onStagesClick((StagesAdapterRecyclerView) obj, view);
                return;
        }
    }
}
