package com.ralvirex.premiumapp3.ui.controls;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * The canceled flag and the final value and velocity reach the handler unchanged. Case 0 goes to
 * the attach-time handler, and every other id goes to the spring handler.
 */
public final class FallDownAnimationEndListener implements DynamicAnimation.OnAnimationEndListener {
    public final int caseId;
    public final FallDownToast toast;

    public FallDownAnimationEndListener(FallDownToast toast, int caseId) {
        this.caseId = caseId;
        this.toast = toast;
    }

    @Override
    public final void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        switch (caseId) {
            case 0:
                FallDownToast$onAttachedToWindow$1.onAttachedAnimationEnd(toast, animation, canceled, value, velocity);
                return;
            default:
                FallDownToast.onSpringAnimationEnd(toast, animation, canceled, value, velocity);
                return;
        }
    }
}
