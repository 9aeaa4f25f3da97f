package com.bridador.sdk.a.ads.patch;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.base.ILoader;

/**
 * Pre-roll ("patch") ad shown in a container over the paused video, from the "patch" placement
 * config.
 */
public interface PatchLoader extends ILoader {

    interface PatchAdListener {
        void onAdRequest();

        void onAdLoaded();

        void onAdImpl();

        void onAdClick();

        /**
         * The ad was closed by the user or its time ran out.
         */
        void onAdClickClose();

        void onAdFailed(String msg);
    }

    class Builder {
        /**
         * @param isShowTimerButton shows the countdown, which also closes the ad when tapped
         */
        public PatchLoader build(Activity activity, FrameLayout parentView, PatchAdListener patchAdListener,
                                 Boolean isShowTimerButton) {
            return new PatchLoaderImpl(activity, parentView, patchAdListener, Boolean.TRUE.equals(isShowTimerButton));
        }
    }
}
