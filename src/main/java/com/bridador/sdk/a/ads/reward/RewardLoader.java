package com.bridador.sdk.a.ads.reward;

import android.app.Activity;

/**
 * Placeholder for a rewarded ad loader: no rewarded ad is implemented and nothing creates one.
 */
public class RewardLoader {

    public interface RewardAdListener {
    }

    public static class Builder {
        public RewardLoader build(Activity activity, RewardAdListener rewardAdListener) {
            return new RewardLoader();
        }
    }
}
