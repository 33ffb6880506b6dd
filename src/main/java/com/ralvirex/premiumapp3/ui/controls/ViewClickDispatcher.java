package com.ralvirex.premiumapp3.ui.controls;

import android.view.View;
import android.widget.FrameLayout;

/**
 * caseId 0 expects a CardViewEditText as the layout and any other value a FallDownToast. A
 * mismatched pair fails only at click time.
 */
public final class ViewClickDispatcher implements View.OnClickListener {
    public final int caseId;
    public final FrameLayout layout;

    public ViewClickDispatcher(FrameLayout frameLayout, int i) {
        this.caseId = i;
        this.layout = frameLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.caseId;
        FrameLayout frameLayout = this.layout;
        switch (i) {
            case 0:
                CardViewEditText.onPasswordIconClick((CardViewEditText) frameLayout, view);
                return;
            default:
                FallDownToast.onToastClick((FallDownToast) frameLayout, view);
                return;
        }
    }
}
