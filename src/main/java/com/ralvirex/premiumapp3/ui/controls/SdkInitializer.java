package com.ralvirex.premiumapp3.ui.controls;

/**
 * Runs one static call chosen by caseId. It holds no target object, so a single instance can be
 * posted repeatedly. Case 0 calls into this app, and any other id does nothing.
 */
public final class SdkInitializer implements Runnable {
    public final int caseId;

    public SdkInitializer(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                HighlightView.runPendingTask();
                return;
        }
    }
}
