/*
 * Configures the Google Mobile Ads SDK at startup and hands out ad loader objects. init stores the
 * COPPA flag in a static field. It then builds a request configuration from the SDK's current one,
 * adding test devices and child-directed settings when asked, starts the SDK and logs each
 * adapter's status once that finishes. The factory methods only wrap each loader's Builder.
 * BannerAgent later reads the stored flag through createMaxAdContentRatingExtras, so init should
 * run before any ad is requested.
 */
package com.bridador.sdk.a.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.banner.BannerLoader;
import com.bridador.sdk.a.ads.interaction.InteractionLoader;
import com.bridador.sdk.a.ads.patch.PatchLoader;
import com.bridador.sdk.a.ads.reward.RewardLoader;
import com.bridador.sdk.core.util.log.Logger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.Map;

public class BTAdsSdk {

    /**
     * Written only by init and read by createMaxAdContentRatingExtras; it stays false until init
     * runs.
     */
    private static boolean IS_COPPA;

    /**
     * @param debug 应用是否为开发版本
     * @param testDeviceIds 谷歌测试设备 id，仅在 debug 时生效
     */
    public static void init(Context context, boolean isCoppa, String smaatoPublisherId, boolean debug, String... testDeviceIds){
        IS_COPPA = isCoppa;
        Application application = (Application) context.getApplicationContext();
        RequestConfiguration.Builder configuration = MobileAds
                .getRequestConfiguration().toBuilder();
        if (debug) {
            // Test device ids are applied only when debug is true and at least one id was passed;
            // otherwise the ids already in the copied configuration are kept.
            if(null != testDeviceIds && 0 < testDeviceIds.length) {
                configuration.setTestDeviceIds(Arrays.asList(testDeviceIds));
            }
        }
        // For COPPA apps every request is tagged as child-directed and capped at the G content
        // rating.
        if (isCoppa) {
            configuration.setTagForChildDirectedTreatment(1);
            configuration.setMaxAdContentRating("G");
        }
        // The edited builder changes nothing until the built configuration is set back on
        // MobileAds, which happens here before initialize is called.
        MobileAds.setRequestConfiguration(configuration.build());
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Runs when initialization finishes and logs the name, description and latency of
                // each mediation adapter at error level.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Logger.e("BTAdsSdk ", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d", adapterClass,
                            status.getDescription(), status.getLatency()));
                }
            }
        });
    }

    /**
     * Extras for the AdMob adapter: with the COPPA flag set they carry max_ad_content_rating G,
     * otherwise the bundle is empty, including when init has not run.
     */
    public static Bundle createMaxAdContentRatingExtras() {
        Bundle extras = new Bundle();
        if (IS_COPPA) {
            extras.putString("max_ad_content_rating", "G");
        }
        return extras;
    }

    public static BannerLoader createBannerLoader(Activity activity, FrameLayout parentView,
                                                  BannerLoader.BannerAdListener bannerAdListener) {
        return new BannerLoader.Builder().build(activity,parentView,bannerAdListener);
    }

    /**
     * Same as createBannerLoader, but the loader is built with the banner2 key instead of banner.
     */
    public static BannerLoader createBanner2Loader(Activity activity, FrameLayout parentView,
                                       BannerLoader.BannerAdListener bannerAdListener) {
        return new BannerLoader.Builder().build2(activity,parentView,bannerAdListener);
    }

    public static RewardLoader createRewardLoader(Activity activity, RewardLoader.RewardAdListener rewardAdListener) {
        return new RewardLoader.Builder().build(activity,rewardAdListener);
    }

    /**
     * Defaults isShowTimerButton to true.
     */
    public static PatchLoader createPatchLoader(Activity activity, FrameLayout parentView,
                                                  PatchLoader.PatchAdListener patchAdListener) {
        return new PatchLoader.Builder().build(activity,parentView,patchAdListener,true);
    }

    public static PatchLoader createPatchLoader(Activity activity, FrameLayout parentView,
                                                PatchLoader.PatchAdListener patchAdListener, Boolean isShowTimerButton) {
        return new PatchLoader.Builder().build(activity,parentView,patchAdListener, isShowTimerButton);
    }

    public static InteractionLoader createInteractionLoader(Activity activity, InteractionLoader.InteractionAdListener interactionAdListener){
        return new InteractionLoader.Builder().build(activity, interactionAdListener);
    }

    /**
     * Uses the Builder's build2 variant instead of build.
     */
    public static InteractionLoader createInteraction2Loader(Activity activity, InteractionLoader.InteractionAdListener interactionAdListener){
        return new InteractionLoader.Builder().build2(activity, interactionAdListener);
    }
}
