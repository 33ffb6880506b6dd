/*
 * Receives activity results for the camera bottom sheet and hands them to one of its two static
 * handlers, depending on caseId.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class CameraResultDispatcher implements ActivityResultCallback {
    public final int caseId;
    public final CameraBottomSheetDialogFragment fragment;

    public CameraResultDispatcher(CameraBottomSheetDialogFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The result type follows the id: 0 expects an ActivityResult and other ids a Uri, so the
        // callback must be registered with a contract producing that type or the cast fails.
        switch (caseId) {
            case 0:
                CameraBottomSheetDialogFragment.handleActivityResult(fragment, (ActivityResult) result);
                return;
            default:
                CameraBottomSheetDialogFragment.handleUriResult(fragment, (Uri) result);
                return;
        }
    }
}
