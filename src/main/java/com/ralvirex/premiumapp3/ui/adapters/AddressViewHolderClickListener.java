package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;

public final class AddressViewHolderClickListener implements View.OnClickListener {

    public final AddressSearchAdapter adapter;
    public final AddressSearchAdapter.AddressViewHolder holder;
    public final int mode;

    public AddressViewHolderClickListener(AddressSearchAdapter addressSearchAdapter, AddressSearchAdapter.AddressViewHolder addressViewHolder, int i) {
        this.mode = i;
        this.adapter = addressSearchAdapter;
        this.holder = addressViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        AddressSearchAdapter.AddressViewHolder addressViewHolder = this.holder;
        AddressSearchAdapter addressSearchAdapter = this.adapter;
        // Mode 0 calls onHolderClick and any other mode calls onHolderActionClick. Both take the
        // adapter before the holder.
        switch (i) {
            case 0:
                AddressSearchAdapter.AddressViewHolder.onHolderClick(addressSearchAdapter, addressViewHolder, view);
                return;
            default:
                AddressSearchAdapter.AddressViewHolder.onHolderActionClick(addressSearchAdapter, addressViewHolder, view);
                return;
        }
    }
}
