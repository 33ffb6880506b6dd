/*
 * Lets a Kotlin no-argument function be posted as a Runnable: run passes the function to
 * ServiceController, to executeCallback when mode is 0 and to runCallback for any other mode.
 */
package com.ralvirex.premiumapp3.services;

import kotlin.jvm.functions.Function0;

public final class ServiceRunnable implements Runnable {

    public final Function0 function;
    public final int mode;

    public ServiceRunnable(Function0 function, int mode) {
        this.mode = mode;
        this.function = function;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ServiceController.executeCallback(this.function);
                return;
            default:
                ServiceController.runCallback(this.function);
                return;
        }
    }
}
