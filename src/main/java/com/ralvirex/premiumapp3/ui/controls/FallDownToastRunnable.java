package com.ralvirex.premiumapp3.ui.controls;

/**
 * Keeps a strong reference to the toast until run, so a pending post keeps the view alive. Only 0
 * selects the posted task.
 */
public final class FallDownToastRunnable implements Runnable {
    public final int caseId;
    public final FallDownToast toast;

    public FallDownToastRunnable(FallDownToast fallDownToast, int i) {
        this.caseId = i;
        this.toast = fallDownToast;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.caseId;
        FallDownToast fallDownToast = this.toast;
        switch (i) {
            case 0:
                FallDownToast.runPostedTask(fallDownToast);
                return;
            default:
                FallDownToast.runDeferredTask(fallDownToast);
                return;
        }
    }
}
