/*
 * Adapts a Play services task success callback: onSuccess passes the delivered result and the
 * stored Kotlin callback to AppUpdateController.onUpdateInfoSuccess, which does the work.
 */
package com.ralvirex.premiumapp3.services;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class AppUpdateSuccessListener implements OnSuccessListener {

    public final Function1 callback;

    public AppUpdateSuccessListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object info) {
        AppUpdateController.onUpdateInfoSuccess(info, callback);
    }
}
