package com.ralvirex.premiumapp3.ui.adapters;

import android.view.View;

import com.ralvirex.premiumapp3.databinding.AddressSearchListItemBinding;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import org.koin.core.component.KoinComponent;

/**
 * holder is typed Object because mode 3 stores a list item binding there rather than a view
 * holder.
 */
public final class AddressSearchClickListener implements View.OnClickListener {

    public final Object holder;
    public final Object item;
    public final KoinComponent owner;
    public final int mode;

    /**
     * Meant for modes 0 to 2. Passing 3 here would make the click cast a view holder to a binding
     * and throw.
     */
    public AddressSearchClickListener(AddressSearchAdapter.AddressViewHolder addressViewHolder, AddressSearchAdapter addressSearchAdapter, Object obj, int i) {
        this.mode = i;
        this.holder = addressViewHolder;
        this.owner = addressSearchAdapter;
        this.item = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        Object obj = this.item;
        KoinComponent koinComponent = this.owner;
        Object obj2 = this.holder;
        switch (i) {
            case 0:
                AddressSearchAdapter.AddressViewHolder.onItemClick((AddressSearchAdapter.AddressViewHolder) obj2, (AddressSearchAdapter) koinComponent, obj, view);
                return;
            case 1:
                AddressSearchAdapter.AddressViewHolder.onItemActionClick((AddressSearchAdapter.AddressViewHolder) obj2, (AddressSearchAdapter) koinComponent, obj, view);
                return;
            case 2:
                AddressSearchAdapter.AddressViewHolder.onItemSecondaryActionClick((AddressSearchAdapter.AddressViewHolder) obj2, (AddressSearchAdapter) koinComponent, obj, view);
                return;
            default:
                CurrentLocationFragment.onAddressItemClick((AddressSearchListItemBinding) obj2, obj, (CurrentLocationFragment) koinComponent, view);
                return;
        }
    }

    /**
     * Fixes mode 2. Its parameters come in a different order than in the general constructor, so
     * check the order when switching between them.
     */
    public AddressSearchClickListener(Object obj, AddressSearchAdapter.AddressViewHolder addressViewHolder, AddressSearchAdapter addressSearchAdapter) {
        this.mode = 2;
        this.item = obj;
        this.holder = addressViewHolder;
        this.owner = addressSearchAdapter;
    }

    /**
     * Fixes mode 3 so that holder, item and owner carry the types the CurrentLocationFragment
     * handler casts to.
     */
    public AddressSearchClickListener(AddressSearchListItemBinding addressSearchListItemBinding, Object obj, CurrentLocationFragment currentLocationFragment) {
        this.mode = 3;
        this.holder = addressSearchListItemBinding;
        this.item = obj;
        this.owner = currentLocationFragment;
    }
}
