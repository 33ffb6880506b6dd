/*
 * A single-argument click listener shared by the payment method list and the stages adapter; mode
 * decides both how the target is cast and which handler receives it with the clicked view.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;

import com.ralvirex.premiumapp3.databinding.PaymentMethodListItemBinding;

public final class PaymentMethodClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public PaymentMethodClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 needs a PaymentMethodListItemBinding as target, and any other mode needs a
        // StagesAdapterRecyclerView.
        switch (mode) {
            case 0:
                PaymentMethodListRecyclerAdapter.ViewHolder.onPaymentCardClick((PaymentMethodListItemBinding) target, view);
                return;
            default:
                StagesAdapterRecyclerView.onStagesClick((StagesAdapterRecyclerView) target, view);
                return;
        }
    }
}
