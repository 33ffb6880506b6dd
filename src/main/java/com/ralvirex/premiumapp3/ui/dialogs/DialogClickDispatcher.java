/*
 * Forwards clicks to the handleViewClick of either the camera bottom sheet or the terms update
 * dialog, casting the stored DialogFragment to match.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public final class DialogClickDispatcher implements View.OnClickListener {
    public final int caseId;
    public final DialogFragment fragment;

    public DialogClickDispatcher(DialogFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Id 0 pairs with CameraBottomSheetDialogFragment and all others with
        // TermsUpdateDialogFragment; the clicked view passes through unchanged.
        switch (caseId) {
            case 0:
                CameraBottomSheetDialogFragment.handleViewClick((CameraBottomSheetDialogFragment) fragment, view);
                return;
            default:
                TermsUpdateDialogFragment.handleViewClick((TermsUpdateDialogFragment) fragment, view);
                return;
        }
    }
}
