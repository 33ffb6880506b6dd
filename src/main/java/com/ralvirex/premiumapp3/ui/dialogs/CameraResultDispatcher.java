package com.ralvirex.premiumapp3.ui.dialogs;

import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * The raw callback type delivers the result as Object, which is cast per case. Case 0 must be
 * registered with a contract producing ActivityResult, and the others with one producing Uri, or
 * the cast throws.
 */
public final class CameraResultDispatcher implements ActivityResultCallback {
    public final int caseId;
    public final CameraBottomSheetDialogFragment fragment;

    public CameraResultDispatcher(CameraBottomSheetDialogFragment cameraBottomSheetDialogFragment, int i) {
        this.caseId = i;
        this.fragment = cameraBottomSheetDialogFragment;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        int i = this.caseId;
        CameraBottomSheetDialogFragment cameraBottomSheetDialogFragment = this.fragment;
        switch (i) {
            case 0:
                CameraBottomSheetDialogFragment.handleActivityResult(cameraBottomSheetDialogFragment, (ActivityResult) obj);
                return;
            default:
                // Casting null succeeds, so a null Uri reaches handleUriResult unchanged.
                CameraBottomSheetDialogFragment.handleUriResult(cameraBottomSheetDialogFragment, (Uri) obj);
                return;
        }
    }
}
