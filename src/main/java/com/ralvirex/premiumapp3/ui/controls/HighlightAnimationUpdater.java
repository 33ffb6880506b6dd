/*
 * Forwards each ValueAnimator frame, together with the stored view, to one of three static
 * HighlightView handlers picked by the caseId fixed at construction.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.animation.ValueAnimator;

public final class HighlightAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int caseId;
    public final HighlightView highlightView;

    public HighlightAnimationUpdater(HighlightView highlightView, int caseId) {
        this.caseId = caseId;
        this.highlightView = highlightView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Ids 0 and 1 select the primary and secondary handlers; any other id, including
        // negatives, falls through to the tertiary one.
        switch (caseId) {
            case 0:
                HighlightView.onPrimaryAnimationUpdate(highlightView, valueAnimator);
                return;
            case 1:
                HighlightView.onSecondaryAnimationUpdate(highlightView, valueAnimator);
                return;
            default:
                HighlightView.onTertiaryAnimationUpdate(highlightView, valueAnimator);
                return;
        }
    }
}
