package com.ralvirex.premiumapp3.ui.controls;

/**
 * Keeps a strong reference to the toast until run, so a pending post keeps the view alive. Only 0
 * selects the posted task.
 */
public final class FallDownToastRunnable implements Runnable {
    public final int caseId;
    public final FallDownToast toast;

    public FallDownToastRunnable(FallDownToast toast, int caseId) {
        this.caseId = caseId;
        this.toast = toast;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                FallDownToast.runPostedTask(toast);
                return;
            default:
                FallDownToast.runDeferredTask(toast);
                return;
        }
    }
}
