package com.ralvirex.premiumapp3.ui.controls;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * The canceled flag and the final value and velocity reach the handler unchanged. Case 0 goes to
 * the attach-time handler, and every other id goes to the spring handler.
 */
public final class FallDownAnimationEndListener implements DynamicAnimation.OnAnimationEndListener {
    public final int caseId;
    public final FallDownToast toast;

    public FallDownAnimationEndListener(FallDownToast fallDownToast, int i) {
        this.caseId = i;
        this.toast = fallDownToast;
    }

    @Override // androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationEndListener
    public final void onAnimationEnd(DynamicAnimation dynamicAnimation, boolean z, float f, float f2) {
        int i = this.caseId;
        FallDownToast fallDownToast = this.toast;
        switch (i) {
            case 0:
                FallDownToast$onAttachedToWindow$1.onAttachedAnimationEnd(fallDownToast, dynamicAnimation, z, f, f2);
                return;
            default:
                FallDownToast.onSpringAnimationEnd(fallDownToast, dynamicAnimation, z, f, f2);
                return;
        }
    }
}
