package com.ralvirex.premiumapp3.ui.controls;

/**
 * Runs one static call chosen by caseId. It holds no target object, so a single instance can be
 * posted repeatedly. Case 0 calls into this app, and the rest call into third-party libraries.
 */
public final class SdkInitializer implements Runnable {
    public final int caseId;

    public SdkInitializer(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void run() {
        // Ids from 19 up and any negative id all reach the final branch. Adding case 19 would take
        // that id away from the default, so every creator passing 19 must move with it.
        switch (this.caseId) {
            case 0:
                HighlightView.runPendingTask();
                return;
        }
    }
}
