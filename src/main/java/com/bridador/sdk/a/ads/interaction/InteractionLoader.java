package com.bridador.sdk.a.ads.interaction;

import android.app.Activity;

import com.bridador.sdk.a.ads.base.ILoader;
import com.bridador.sdk.a.ads.interaction.loader.InteractionLoaderImpl;

/**
 * Interstitial loader facade. loadAd loads from the cache first and then from the network,
 * loadAdRealTime only from the network, loadAdOnlyCache only from the cache. loadIgnoreInterval is
 * loadAdOnlyCache and loadRealTimeInterval is loadAdRealTime, both without the interval check.
 */
public interface InteractionLoader extends ILoader {

    void loadAdRealTime();

    void loadAdOnlyCache();

    void loadIgnoreInterval();

    void loadRealTimeInterval();

    interface InteractionAdListener {

        void onAdRequest();

        void onAdLoaded();

        void onAdImpl();

        void onAdClick();

        void onAdClickClose();

        void onAdloadFailed(String msg);

        void onAdShowFailed(String msg);
    }

    /**
     * build and build2 differ only in the placement type, "interaction" or "interaction2".
     */
    class Builder {
        public InteractionLoader build(Activity activity, InteractionAdListener interactionAdListener) {
            return new InteractionLoaderImpl(activity, interactionAdListener, "interaction");
        }

        public InteractionLoader build2(Activity activity, InteractionAdListener interactionAdListener) {
            return new InteractionLoaderImpl(activity, interactionAdListener, "interaction2");
        }
    }
}
