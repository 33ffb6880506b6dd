package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.ralvirex.premiumapp3.databinding.PaymentMethodListItemBinding;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;

/**
 * An accessibility action for a payment method item. Mode 0 runs the select action and any other
 * mode the delete one, each receiving the adapter, the content and the binding.
 */
public final class PaymentMethodAccessibilityCommand implements AccessibilityViewCommand {

    public final PaymentMethodListRecyclerAdapter adapter;
    public final PaymentMethodListItemBinding binding;
    public final GetPaymentMethodsContent content;
    public final int mode;

    public PaymentMethodAccessibilityCommand(PaymentMethodListRecyclerAdapter adapter, GetPaymentMethodsContent content, PaymentMethodListItemBinding binding, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.content = content;
        this.binding = binding;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        // The handler's boolean is returned unchanged and tells the framework whether the action
        // was performed.
        switch (mode) {
            case 0:
                return PaymentMethodListRecyclerAdapter.ViewHolder.performSelectAccessibilityAction(adapter, content, binding, view, commandArguments);
            default:
                return PaymentMethodListRecyclerAdapter.ViewHolder.performDeleteAccessibilityAction(adapter, content, binding, view, commandArguments);
        }
    }
}
