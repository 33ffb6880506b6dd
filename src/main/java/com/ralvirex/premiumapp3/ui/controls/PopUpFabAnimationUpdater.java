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

    public PopUpFabAnimationUpdater(PopUpFabBinding binding, int caseId) {
        this.caseId = caseId;
        this.binding = binding;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (caseId) {
            case 0:
                PopUpFab.onPrimaryAnimationUpdate(binding, valueAnimator);
                return;
            case 1:
                PopUpFab.onSecondaryAnimationUpdate(binding, valueAnimator);
                return;
            case 2:
                PopUpFab.onTertiaryAnimationUpdate(binding, valueAnimator);
                return;
            case 3:
                PopUpFab.onQuaternaryAnimationUpdate(binding, valueAnimator);
                return;
            case 4:
                PopUpFab.onQuinaryAnimationUpdate(binding, valueAnimator);
                return;
            // Ids from 5 up, and negatives, all run the senary handler.
            default:
                PopUpFab.onSenaryAnimationUpdate(binding, valueAnimator);
                return;
        }
    }
}
