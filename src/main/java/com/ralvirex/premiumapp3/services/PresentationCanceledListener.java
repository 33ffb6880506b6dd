package com.ralvirex.premiumapp3.services;

import com.google.android.gms.tasks.OnCanceledListener;

/**
 * One object serves two interfaces through a single target. onCanceled casts the target to
 * PresentationController and perform casts it to SideSheetBehavior, so each instance works only
 * for the interface its target fits.
 */
public final class PresentationCanceledListener implements OnCanceledListener {

    public final int argument;
    public final int mode;
    public final Object target;

    public PresentationCanceledListener(Object obj, int i, int i2) {
        this.mode = i2;
        this.target = obj;
        this.argument = i;
    }

    @Override
    public final void onCanceled() {
        int i = this.mode;
        int intValue = this.argument;
        Object obj = this.target;
        switch (i) {
            case 0:
                PresentationController.onPrimaryTaskCanceled((PresentationController) obj, intValue);
                return;
            default:
                PresentationController.onSecondaryTaskCanceled((PresentationController) obj, intValue);
                return;
        }
    }
}
