package com.ralvirex.premiumapp3.ui.controls;

import android.animation.ValueAnimator;

import com.ralvirex.premiumapp3.databinding.PopUpFabBinding;

/**
 * Holds the binding rather than one view, so the handlers reach its child views directly. The
 * binding stays referenced for as long as the animator keeps this listener.
 */
public final class PopUpFabAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int caseId;
    public final PopUpFabBinding binding;

    public PopUpFabAnimationUpdater(PopUpFabBinding popUpFabBinding, int i) {
        this.caseId = i;
        this.binding = popUpFabBinding;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.caseId;
        PopUpFabBinding popUpFabBinding = this.binding;
        switch (i) {
            case 0:
                PopUpFab.onPrimaryAnimationUpdate(popUpFabBinding, valueAnimator);
                return;
            case 1:
                PopUpFab.onSecondaryAnimationUpdate(popUpFabBinding, valueAnimator);
                return;
            case 2:
                PopUpFab.onTertiaryAnimationUpdate(popUpFabBinding, valueAnimator);
                return;
            case 3:
                PopUpFab.onQuaternaryAnimationUpdate(popUpFabBinding, valueAnimator);
                return;
            case 4:
                PopUpFab.onQuinaryAnimationUpdate(popUpFabBinding, valueAnimator);
                return;
            // Ids from 5 up, and negatives, all run the senary handler.
            default:
                PopUpFab.onSenaryAnimationUpdate(popUpFabBinding, valueAnimator);
                return;
        }
    }
}
