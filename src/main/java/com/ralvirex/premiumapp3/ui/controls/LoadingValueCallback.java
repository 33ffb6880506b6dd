package com.ralvirex.premiumapp3.ui.controls;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.ralvirex.premiumapp3.ui.fragments.LoadingFragment;

public final class LoadingValueCallback implements SimpleLottieValueCallback {
    public final int caseId;
    public final int value;

    /**
     * The constructor arguments are in the opposite order to the fields. new
     * LoadingValueCallback(42, 3) stores value 42 and selects case 3.
     */
    public LoadingValueCallback(int i, int i2) {
        this.caseId = i2;
        this.value = i;
    }

    @Override // com.airbnb.lottie.value.SimpleLottieValueCallback
    public final Object getValue(LottieFrameInfo lottieFrameInfo) {
        int i = this.caseId;
        int i2 = this.value;
        switch (i) {
            case 0:
                return LoadingButton.getPrimaryLottieValue(i2, lottieFrameInfo);
            case 1:
                return LoadingButton.getSecondaryLottieValue(i2, lottieFrameInfo);
            case 2:
                return LoadingButton.getTertiaryLottieValue(i2, lottieFrameInfo);
            case 3:
                return LoadingFragment.getPrimaryLottieValue(i2, lottieFrameInfo);
            case 4:
                return LoadingFragment.getSecondaryLottieValue(i2, lottieFrameInfo);
            case 5:
                return LoadingFragment.getTertiaryLottieValue(i2, lottieFrameInfo);
            case 6:
                return LoadingFragment.getQuaternaryLottieValue(i2, lottieFrameInfo);
            default:
                return LoadingFragment.getQuinaryLottieValue(i2, lottieFrameInfo);
        }
    }
}
