/*
 * Defines the banner loader that callers drive with a size type and with pause, restart and hide
 * calls. It also defines the listener that receives request, load, impression, click, failure and
 * close events, and a Builder that creates the BannerLoaderImpl behind the interface.
 */
package com.bridador.sdk.a.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.banner.loader.BannerLoaderImpl;
import com.bridador.sdk.a.ads.base.ILoader;

public interface BannerLoader extends ILoader {

    void loadAd(BannerSizeType bannerType);

    void pause();
    void restart();
    void hide();

    interface BannerAdListener{
        /**
         * Load ad
         */
        void onAdRequest();

        /**
         * Load ad completed.
         */
        void onAdLoaded();

        /**
         * Notify advertisement impression.
         */
        void onAdImpl();

        /**
         * Notify advertisement click.
         */
        void onAdClick();

        void onAdFailed(String error);

        void onAdClickClose();
    }

    /**
     * build and build2 differ only in the key given to BannerLoaderImpl: banner or banner2.
     */
    class Builder {
        public BannerLoader build(Activity activity, FrameLayout parentView, BannerAdListener bannerAdListener) {
            return new BannerLoaderImpl(activity, parentView,  bannerAdListener, "banner");
        }
        public BannerLoader build2(Activity activity, FrameLayout parentView, BannerAdListener bannerAdListener) {
            return new BannerLoaderImpl(activity, parentView,  bannerAdListener, "banner2");
        }
    }
}
