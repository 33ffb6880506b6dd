/*
 * A click listener for address search rows, used inside AddressSearchAdapter and by
 * CurrentLocationFragment. It keeps a holder, an owner and the clicked item, and onClick uses the
 * mode to call the view holder's row, edit or delete handler, or the fragment's address handler.
 * The second and third constructors set the mode themselves.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;

import com.ralvirex.premiumapp3.databinding.AddressSearchListItemBinding;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.koin.core.component.KoinComponent;

public final class AddressSearchClickListener implements View.OnClickListener {

    /**
     * Either an AddressViewHolder for modes 0 to 2 or an AddressSearchListItemBinding for mode 3.
     */
    public final Object holder;
    public final Object item;
    /**
     * An AddressSearchAdapter or, in mode 3, a CurrentLocationFragment; both are assignable to
     * KoinComponent, so one field holds either.
     */
    public final KoinComponent owner;
    public final int mode;

    /**
     * Holder here is an AddressViewHolder, so only modes 0 to 2 cast it correctly.
     */
    public AddressSearchClickListener(AddressSearchAdapter.AddressViewHolder holder, AddressSearchAdapter adapter, Object item, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.owner = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AddressSearchAdapter.AddressViewHolder.onItemClick((AddressSearchAdapter.AddressViewHolder) holder, (AddressSearchAdapter) owner, item, view);
                return;
            case 1:
                AddressSearchAdapter.AddressViewHolder.onItemEditClick((AddressSearchAdapter.AddressViewHolder) holder, (AddressSearchAdapter) owner, item, view);
                return;
            case 2:
                AddressSearchAdapter.AddressViewHolder.onItemDeleteClick((AddressSearchAdapter.AddressViewHolder) holder, (AddressSearchAdapter) owner, item, view);
                return;
            // The fragment handler takes the item before the owner, unlike the three adapter
            // handlers.
            default:
                CurrentLocationFragment.onAddressItemClick((AddressSearchListItemBinding) holder, item, (CurrentLocationFragment) owner, view);
                return;
        }
    }

    /**
     * Always builds a delete listener, mode 2.
     */
    public AddressSearchClickListener(Object item, AddressSearchAdapter.AddressViewHolder holder, AddressSearchAdapter adapter) {
        this.mode = 2;
        this.item = item;
        this.holder = holder;
        this.owner = adapter;
    }

    /**
     * Always builds the fragment listener, mode 3, storing the binding as holder and the fragment
     * as owner.
     */
    public AddressSearchClickListener(AddressSearchListItemBinding binding, Object item, CurrentLocationFragment fragment) {
        this.mode = 3;
        this.holder = binding;
        this.item = item;
        this.owner = fragment;
    }
}
