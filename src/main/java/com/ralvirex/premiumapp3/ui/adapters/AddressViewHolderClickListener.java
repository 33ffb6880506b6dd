/*
 * A row-level click listener for AddressSearchAdapter that keeps the adapter and one view holder
 * and forwards each click, with the clicked view, to a static handler on AddressViewHolder.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;

public final class AddressViewHolderClickListener implements View.OnClickListener {

    public final AddressSearchAdapter adapter;
    public final AddressSearchAdapter.AddressViewHolder holder;
    public final int mode;

    public AddressViewHolderClickListener(AddressSearchAdapter adapter, AddressSearchAdapter.AddressViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 calls onHolderClick and any other mode calls onHolderEditClick. Both take the
        // adapter before the holder.
        switch (mode) {
            case 0:
                AddressSearchAdapter.AddressViewHolder.onHolderClick(adapter, holder, view);
                return;
            default:
                AddressSearchAdapter.AddressViewHolder.onHolderEditClick(adapter, holder, view);
                return;
        }
    }
}
