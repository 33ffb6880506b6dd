/*
 * Sends a click, with the clicked view, to CardViewEditText or FallDownToast, passing the stored
 * layout cast to that class.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.view.View;
import android.widget.FrameLayout;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int caseId;
    public final FrameLayout layout;

    public ViewClickDispatcher(FrameLayout layout, int caseId) {
        this.caseId = caseId;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // Id 0 needs a CardViewEditText layout and every other id casts to FallDownToast, so a
        // mismatched pairing fails with ClassCastException on click.
        switch (caseId) {
            case 0:
                CardViewEditText.onPasswordIconClick((CardViewEditText) layout, view);
                return;
            default:
                FallDownToast.onToastClick((FallDownToast) layout, view);
                return;
        }
    }
}
