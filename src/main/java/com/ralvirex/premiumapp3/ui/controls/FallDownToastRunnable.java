package com.ralvirex.premiumapp3.ui.controls;

/**
 * Keeps a strong reference to the toast until run, so a pending post keeps the view alive. Only 0
 * selects onDurationElapsed.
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
                FallDownToast.onDurationElapsed(toast);
                return;
            default:
                FallDownToast.startFall(toast);
                return;
        }
    }
}
