/*
 * Supplies Lottie dynamic property values by passing the stored int and the current frame info to
 * one of eight static value functions in LoadingButton or LoadingFragment, chosen by caseId. The
 * int reaches the chosen function unchanged, and the class holds no other state.
 */
package com.ralvirex.premiumapp3.ui.controls;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.ralvirex.premiumapp3.ui.fragments.LoadingFragment;

public final class LoadingValueCallback implements SimpleLottieValueCallback {
    public final int caseId;
    public final int value;

    public LoadingValueCallback(int value, int caseId) {
        this.caseId = caseId;
        this.value = value;
    }

    @Override
    public final Object getValue(LottieFrameInfo lottieFrameInfo) {
        // Ids 0 to 2 go to LoadingButton and 3 to 6 to LoadingFragment; 7 and any id outside 0 to
        // 6 reach the quinary function, so caseId 9 behaves like 7.
        switch (caseId) {
            case 0:
                return LoadingButton.getPrimaryLottieValue(value, lottieFrameInfo);
            case 1:
                return LoadingButton.getSecondaryLottieValue(value, lottieFrameInfo);
            case 2:
                return LoadingButton.getTertiaryLottieValue(value, lottieFrameInfo);
            case 3:
                return LoadingFragment.getPrimaryLottieValue(value, lottieFrameInfo);
            case 4:
                return LoadingFragment.getSecondaryLottieValue(value, lottieFrameInfo);
            case 5:
                return LoadingFragment.getTertiaryLottieValue(value, lottieFrameInfo);
            case 6:
                return LoadingFragment.getQuaternaryLottieValue(value, lottieFrameInfo);
            default:
                return LoadingFragment.getQuinaryLottieValue(value, lottieFrameInfo);
        }
    }
}
