package com.ralvirex.premiumapp3.services;

import com.google.android.gms.tasks.OnFailureListener;

public final class PresentationFailureListener implements OnFailureListener {

    public final int argument;
    public final PresentationController controller;
    public final int mode;

    public PresentationFailureListener(PresentationController presentationController, int i, int i2) {
        this.mode = i2;
        this.controller = presentationController;
        this.argument = i;
    }

    @Override
    public final void onFailure(Exception exc) {
        int i = this.mode;
        int i2 = this.argument;
        PresentationController presentationController = this.controller;
        // Mode 0 reports a primary task failure and every other mode a secondary one. The argument
        // and the exception are passed on unchanged.
        switch (i) {
            case 0:
                PresentationController.onPrimaryTaskFailed(presentationController, i2, exc);
                return;
            default:
                PresentationController.onSecondaryTaskFailed(presentationController, i2, exc);
                return;
        }
    }
}
