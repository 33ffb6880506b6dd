/*
 * Routes each animation frame, with the bound views, to one PopUpFab static handler, so one
 * listener class serves the FAB's rotation, fade and rise animations. The caseId set at
 * construction decides which handler runs for the listener's whole life.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.animation.ValueAnimator;

import com.ralvirex.premiumapp3.databinding.PopUpFabBinding;

public final class PopUpFabAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int caseId;
    public final PopUpFabBinding binding;

    public PopUpFabAnimationUpdater(PopUpFabBinding binding, int caseId) {
        this.caseId = caseId;
        this.binding = binding;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Ids 1 to 3 drive separate fade handlers for the card, account and PayPal items, so each
        // fade needs its own listener instance.
        switch (caseId) {
            case 0:
                PopUpFab.onOpenRotationUpdate(binding, valueAnimator);
                return;
            case 1:
                PopUpFab.onCardFadeUpdate(binding, valueAnimator);
                return;
            case 2:
                PopUpFab.onAccountFadeUpdate(binding, valueAnimator);
                return;
            case 3:
                PopUpFab.onPayPalFadeUpdate(binding, valueAnimator);
                return;
            case 4:
                PopUpFab.onItemsRiseUpdate(binding, valueAnimator);
                return;
            // Ids from 5 up, and negatives, all run the close rotation handler.
            default:
                PopUpFab.onCloseRotationUpdate(binding, valueAnimator);
                return;
        }
    }
}
