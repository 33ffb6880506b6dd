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

    public PresentationCanceledListener(Object target, int argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onCanceled() {
        switch (this.mode) {
            case 0:
                PresentationController.onPrimaryTaskCanceled((PresentationController) this.target, this.argument);
                return;
            default:
                PresentationController.onSecondaryTaskCanceled((PresentationController) this.target, this.argument);
                return;
        }
    }
}
