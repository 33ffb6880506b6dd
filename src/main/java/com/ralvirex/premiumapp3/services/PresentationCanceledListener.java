/*
 * Bridges a Play services task cancellation to PresentationController: an instance stores a
 * target, an int argument and a mode, and onCanceled passes the target and argument to the primary
 * or secondary cancel handler.
 */
package com.ralvirex.premiumapp3.services;

import com.google.android.gms.tasks.OnCanceledListener;

/**
 * onCanceled casts the target to PresentationController, so the target must be one.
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
        // Mode 0 selects the primary handler; any other mode selects the secondary one.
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
