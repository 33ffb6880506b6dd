package com.ralvirex.premiumapp3.ui.controls;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * The canceled flag and the final value and velocity reach the handler unchanged. Case 0 goes to
 * the fall's end handler, and every other id goes to the rise's.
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
                ToastFallEndHandler.onFallEnd(toast, animation, canceled, value, velocity);
                return;
            default:
                FallDownToast.onRiseEnd(toast, animation, canceled, value, velocity);
                return;
        }
    }
}
