package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;
import android.widget.Button;

import com.ralvirex.premiumapp3.databinding.CarTypePageBasicBinding;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent;
import com.ralvirex.premiumapp3.services.data.CountryEntry;

/**
 * The mode picks one of several adapter click handlers. The target and argument must match that
 * mode's casts, or the click throws ClassCastException.
 */
public final class AdapterClickListener implements View.OnClickListener {

    public final Object argument;
    public final int mode;
    public final Object target;

    public AdapterClickListener(Object obj, Object obj2, int i) {
        this.mode = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                LoyaltyCardTransactionsRecyclerAdapter.RetryViewHolder.onRetryClick((LoyaltyCardTransactionsRecyclerAdapter) obj2, (Button) obj, view);
                return;
            // Mode 1 keeps the binding as the target and the adapter as the argument, unlike the
            // other modes.
            case 1:
                CarTypePageAdapter.onCarTypePageClick((CarTypePageBasicBinding) obj2, (CarTypePageAdapter) obj, view);
                return;
            case 2:
                CountryPickerAdapter.ViewHolder.onCountryClick((CountryPickerAdapter) obj2, (CountryEntry) obj, view);
                return;
            case 3:
                PaymentMethodListRecyclerAdapter.ViewHolder.onPaymentMethodClick((PaymentMethodListRecyclerAdapter) obj2, (GetPaymentMethodsContent) obj, view);
                return;
            case 4:
                StagesAdapterRecyclerView.onStageClick((StagesAdapterRecyclerView) obj2, (BookingContent.StageType) obj, view);
                return;
            // Any mode above 4 reaches the travel program handler.
            default:
                TravelProgramsRecyclerAdapter.ViewHolder.onTravelProgramClick((TravelProgramsRecyclerAdapter) obj2, (GetTravelProgramContent) obj, view);
                return;
        }
    }
}
