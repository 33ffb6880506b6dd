package com.ralvirex.premiumapp3.services;

import java.util.function.Function;

import kotlin.jvm.functions.Function1;

public final class CrashlyticsLogFunction implements Function {

    public final Function1 function;
    public final int mode;

    public CrashlyticsLogFunction(Function1 function1, int i) {
        this.mode = i;
        this.function = function1;
    }

    /**
     * Mode 0 routes to the method variant, and any other mode, not just 1, goes to the
     * methodCaller variant.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                return CrashlyticsController.method(obj, this.function);
            default:
                return CrashlyticsController.methodCaller(obj, this.function);
        }
    }
}
