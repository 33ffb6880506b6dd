/*
 * Routes a task failure to PresentationController: the exception, along with the stored controller
 * and int argument, goes to the primary failure handler for mode 0 and to the secondary one
 * otherwise.
 */
package com.ralvirex.premiumapp3.services;

import com.google.android.gms.tasks.OnFailureListener;

public final class PresentationFailureListener implements OnFailureListener {

    public final int argument;
    public final PresentationController controller;
    public final int mode;

    /**
     * The controller field is typed, so no cast happens when the failure arrives, unlike the
     * cancel listener's Object target.
     */
    public PresentationFailureListener(PresentationController controller, int argument, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.argument = argument;
    }

    @Override
    public final void onFailure(Exception exception) {
        switch (this.mode) {
            case 0:
                PresentationController.onPrimaryTaskFailed(this.controller, this.argument, exception);
                return;
            default:
                PresentationController.onSecondaryTaskFailed(this.controller, this.argument, exception);
                return;
        }
    }
}
