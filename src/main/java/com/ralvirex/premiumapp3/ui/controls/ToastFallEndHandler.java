package com.ralvirex.premiumapp3.ui.controls;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * End of the fall that FallDownToast sets up when attached (case 0 of FallDownAnimationEndListener).
 */
final class ToastFallEndHandler {

    static void onFallEnd(FallDownToast toast, DynamicAnimation<?> animation, boolean canceled,
                          float value, float velocity) {
        if (!canceled) toast.scheduleDismiss();
    }
}
