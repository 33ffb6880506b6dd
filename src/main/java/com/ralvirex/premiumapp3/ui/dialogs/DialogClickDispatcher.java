package com.ralvirex.premiumapp3.ui.dialogs;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * The field is typed as DialogFragment, so the id-to-subclass pairing is checked only by the casts
 * at click time. Id 0 needs a CameraBottomSheetDialogFragment, and every other id needs a
 * TermsUpdateDialogFragment.
 */
public final class DialogClickDispatcher implements View.OnClickListener {
    public final int caseId;
    public final DialogFragment fragment;

    public DialogClickDispatcher(DialogFragment dialogFragment, int i) {
        this.caseId = i;
        this.fragment = dialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.caseId;
        DialogFragment dialogFragment = this.fragment;
        switch (i) {
            case 0:
                CameraBottomSheetDialogFragment.handleViewClick((CameraBottomSheetDialogFragment) dialogFragment, view);
                return;
            default:
                TermsUpdateDialogFragment.handleViewClick((TermsUpdateDialogFragment) dialogFragment, view);
                return;
        }
    }
}
