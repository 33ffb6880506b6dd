/*
 * A shared click listener for several list and pager adapters. It stores a target, an argument and
 * a mode, and onClick casts both to the types the chosen handler expects and forwards them with
 * the clicked view. Modes 0 to 4 map to the retry, car type page, country, payment method and
 * stage handlers, and any other mode goes to the travel program handler.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;
import android.widget.Button;

import com.ralvirex.premiumapp3.databinding.CarTypePageBasicBinding;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent;
import com.ralvirex.premiumapp3.services.data.CountryEntry;

public final class AdapterClickListener implements View.OnClickListener {

    /**
     * Holds the per-row data, such as a country entry or payment method content, whose type
     * depends on mode.
     */
    public final Object argument;
    public final int mode;
    public final Object target;

    public AdapterClickListener(Object target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                LoyaltyCardTransactionsRecyclerAdapter.RetryViewHolder.onRetryClick((LoyaltyCardTransactionsRecyclerAdapter) target, (Button) argument, view);
                return;
            // In mode 1 the order is reversed: target is the CarTypePageBasicBinding and argument
            // the CarTypePageAdapter.
            case 1:
                CarTypePageAdapter.onCarTypePageClick((CarTypePageBasicBinding) target, (CarTypePageAdapter) argument, view);
                return;
            case 2:
                CountryPickerAdapter.ViewHolder.onCountryClick((CountryPickerAdapter) target, (CountryEntry) argument, view);
                return;
            case 3:
                PaymentMethodListRecyclerAdapter.ViewHolder.onPaymentMethodClick((PaymentMethodListRecyclerAdapter) target, (GetPaymentMethodsContent) argument, view);
                return;
            case 4:
                StagesAdapterRecyclerView.onStageClick((StagesAdapterRecyclerView) target, (BookingContent.StageType) argument, view);
                return;
            // Every unlisted mode, not just 5, reaches the travel program handler.
            default:
                TravelProgramsRecyclerAdapter.ViewHolder.onTravelProgramClick((TravelProgramsRecyclerAdapter) target, (GetTravelProgramContent) argument, view);
                return;
        }
    }
}
