/*
 * Observes LiveData emitting Unit and forwards each emission to the handleEvent of one dialog
 * fragment subclass, chosen by caseId.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import androidx.lifecycle.Observer;

import kotlin.Unit;

public final class DialogChangeObserver implements Observer {
    public final int caseId;
    public final CustomDialogFragment fragment;

    public DialogChangeObserver(CustomDialogFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // The stored fragment is cast to the subclass the id names, so id 0 needs a
        // PayAtEndDialogFragment and any other id a ValidateVehicleErrorDialogFragment.
        switch (caseId) {
            case 0:
                PayAtEndDialogFragment.handleEvent((PayAtEndDialogFragment) fragment, (Unit) value);
                return;
            default:
                ValidateVehicleErrorDialogFragment.handleEvent((ValidateVehicleErrorDialogFragment) fragment, (Unit) value);
                return;
        }
    }
}
