package com.ralvirex.premiumapp3.ui.dialogs;

import androidx.lifecycle.Observer;

import kotlin.Unit;

/**
 * Id 0 expects a PayAtEndDialogFragment, and every other id expects a
 * ValidateVehicleErrorDialogFragment. A wrong pairing throws ClassCastException on the first
 * emission, and a null value passes the Unit cast.
 */
public final class DialogChangeObserver implements Observer {
    public final int caseId;
    public final CustomDialogFragment fragment;

    public DialogChangeObserver(CustomDialogFragment customDialogFragment, int i) {
        this.caseId = i;
        this.fragment = customDialogFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.caseId;
        CustomDialogFragment customDialogFragment = this.fragment;
        switch (i) {
            case 0:
                PayAtEndDialogFragment.handleEvent((PayAtEndDialogFragment) customDialogFragment, (Unit) obj);
                return;
            default:
                ValidateVehicleErrorDialogFragment.handleEvent((ValidateVehicleErrorDialogFragment) customDialogFragment, (Unit) obj);
                return;
        }
    }
}
