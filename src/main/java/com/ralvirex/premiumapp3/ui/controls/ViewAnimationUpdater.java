/*
 * Passes animation frames to the static update handler of one of four custom views, casting the
 * stored View to the class that caseId selects.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int caseId;
    public final View view;

    public ViewAnimationUpdater(View view, int caseId) {
        this.caseId = caseId;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The view must match the id: caseId 1 with a view that is not a PromoProgressBar throws
        // ClassCastException on the first frame, and ids above 2 cast to VehiclePulseView.
        switch (caseId) {
            case 0:
                ArchView.onAnimationUpdate((ArchView) view, valueAnimator);
                return;
            case 1:
                PromoProgressBar.onAnimationUpdate((PromoProgressBar) view, valueAnimator);
                return;
            case 2:
                SkeletonLoadingView.onAnimationUpdate((SkeletonLoadingView) view, valueAnimator);
                return;
            default:
                VehiclePulseView.onAnimationUpdate((VehiclePulseView) view, valueAnimator);
                return;
        }
    }
}
