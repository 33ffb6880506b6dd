/*
 * Wraps a Kotlin one-argument function as a java.util.function.Function, so apply forwards its
 * argument and the wrapped function to one of two CrashlyticsController methods chosen by mode.
 */
package com.ralvirex.premiumapp3.services;

import java.util.function.Function;

import kotlin.jvm.functions.Function1;

public final class CrashlyticsLogFunction implements Function {

    public final Function1 function;
    public final int mode;

    public CrashlyticsLogFunction(Function1 function, int mode) {
        this.mode = mode;
        this.function = function;
    }

    @Override
    public final Object apply(Object trace) {
        // Only mode 0 reaches method; every other value, negatives included, falls to
        // methodCaller, and that call's result is returned unchanged.
        switch (this.mode) {
            case 0:
                return CrashlyticsController.method(trace, this.function);
            default:
                return CrashlyticsController.methodCaller(trace, this.function);
        }
    }
}
