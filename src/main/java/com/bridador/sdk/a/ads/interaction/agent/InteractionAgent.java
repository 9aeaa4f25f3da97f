/*
 * loadAd counts the request and then either hands a cached ad straight to the AgentLoadListener
 * with "c1", or calls loadGoogle. loadGoogle reports the request, starts the load, and forwards
 * the result with "c0", or the error. showAd must be given an InteractionAdData that came through
 * onAdLoaded. It installs a full-screen callback that routes impressions, clicks and dismissal to
 * the tj reports and the AgentShowListener. destroy cuts both listeners off; callbacks that arrive
 * later find them null.
 */
package com.bridador.sdk.a.ads.interaction.agent;

import android.app.Activity;
import android.app.Application;

import com.bridador.sdk.a.ads.BTAdsSdk;
import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.base.IAgent;
import com.bridador.sdk.a.ads.cache.CacheManager;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;
import com.bridador.sdk.a.ads.interaction.data.InteractionAdData;
import com.bridador.sdk.core.util.log.Logger;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one interstitial on a network and shows it. Mode 1 loads from the network, mode 2 takes a
 * cached ad of the placement first and loads only when the cache is empty, mode 3 takes only
 * cached ads. Show failures are reported as load failures, so the loader falls back.
 */
public class InteractionAgent implements IAgent {
    protected static final String TAG = "InteractionAgent";
    protected static final String SLOT_ID = "Interaction";

    protected final String adPlacementType;
    protected final Application application;
    protected final int mode;
    protected AgentLoadListener agentLoadListener;
    protected AgentShowListener agentShowListener;
    /**
     * The list that getValidNetworkType hands out; the constructor puts only NetworkGoogle in it.
     */
    protected List<NetworkType> validNetworkTypes;
    /**
     * Counts loadAd calls on this agent, including cache hits. The showAd callbacks read the
     * latest value when they report impressions and clicks.
     */
    protected int reqCount = 0;

    public InteractionAgent(String adPlacementType, Application application, AgentLoadListener agentLoadListener, int mode) {
        this.adPlacementType = adPlacementType;
        this.application = application;
        this.agentLoadListener = agentLoadListener;
        this.mode = mode;
        validNetworkTypes = new ArrayList<>();
        validNetworkTypes.add(NetworkType.NetworkGoogle);
    }

    @Override
    public List<NetworkType> getValidNetworkType() {
        return validNetworkTypes;
    }

    @Override
    public void loadAd(Network network) {
        // Incremented before the cache check, so a cache hit or a mode 3 miss also counts as a
        // request.
        reqCount++;
        // "m1", "m2" or "m3"; it travels with the ad to the listener and into the reports.
        String reqMode = "m" + mode;
        if (mode != 1) {
            // popFromCache already discards the ads whose isValid() is false.
            InteractionAdData cached = CacheManager.getInstance().popFromCache(adPlacementType);
            if (cached != null) {
                if (agentLoadListener != null) {
                    // "c1" marks an ad served from the cache; no tjReq or tjLoaded is sent for it.
                    agentLoadListener.onAdLoaded(cached, reqMode, "c1");
                }
                return;
            }
            if (mode == 3) {
                if (agentLoadListener != null) {
                    agentLoadListener.onAdFailed("no cached ad");
                }
                return;
            }
        }
        // Mode 2 with an empty cache falls through to here, the same way as mode 1.
        if (network.networkType == NetworkType.NetworkGoogle) {
            loadGoogle(network, reqCount, reqMode);
        } else if (agentLoadListener != null) {
            agentLoadListener.onAdFailed("network not supported");
        }
    }

    protected void loadGoogle(final Network network, final int reqCount, final String reqMode) {
        Logger.i(TAG, "start load ad network:" + network + " reqCount:" + reqCount);
        AdRequest.Builder builder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, BTAdsSdk.createMaxAdContentRatingExtras());
        // tmo is in tenths of a second, so a tmo of 50 gives 5000 ms; a value of 0 or less leaves
        // the SDK's default timeout.
        if (network.tmo > 0) {
            builder.setHttpTimeoutMillis(100 * network.tmo);
        }
        // Sent, and onAdRequest fired, before the load starts, so the request event precedes its
        // loaded or failed event.
        tjReq(network, reqCount, reqMode);
        InterstitialAd.load(application, network.placementId, builder.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // After destroy, the result is dropped without any report.
                if (agentLoadListener == null) {
                    return;
                }
                tjLoaded(network, reqCount);
                // showAd later buckets the time elapsed since this data's loadTime for the
                // impression event.
                agentLoadListener.onAdLoaded(new InteractionAdData(interstitialAd, network), reqMode, "c0");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (agentLoadListener == null) {
                    return;
                }
                tjFailed(network, reqCount, loadAdError.getCode() + "", loadAdError.getMessage(), reqMode, "c0");
                agentLoadListener.onAdFailed(loadAdError.getMessage());
            }
        });
    }

    public void showAd(Activity activity, final InteractionAdData adData, String reqMode, final String isCache,
                       AgentShowListener agentShowListener) {
        // Kept in a field so that destroy can clear it and tjImp and tjClick can reach it.
        this.agentShowListener = agentShowListener;
        // The callback has to be set before show is called, or the impression and click events
        // would not be caught.
        adData.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdImpression() {
                // The milliseconds since loadTime are turned into a bucket label, the same buckets
                // used by the SDK's other duration events.
                tjImp(adData.network, reqCount, isCache,
                        AnalyticsCommonUtils.INSTANCE.getTimeDiff(System.currentTimeMillis() - adData.loadTime));
            }

            @Override
            public void onAdClicked() {
                tjClick(adData.network, reqCount, isCache);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Read through the field rather than the parameter, so a destroy before dismissal
                // silences it.
                if (InteractionAgent.this.agentShowListener != null) {
                    InteractionAgent.this.agentShowListener.onClickClose();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // No error event is reported for a show failure; only the load listener is told.
                if (agentLoadListener != null) {
                    agentLoadListener.onAdFailed("show failed: " + adError.getMessage());
                }
            }
        });
        adData.interstitialAd.show(activity);
    }

    @Override
    public void tjReq(Network network, int reqCount, String reqMode) {
        AnalyticsCommonUtils.INSTANCE.bPlaceReq(application, SLOT_ID, reqMode, network);
        if (agentLoadListener != null) {
            agentLoadListener.onAdRequest();
        }
    }

    @Override
    public void tjLoaded(Network network, int reqCount) {
        // Uses this agent's mode, which always matches the reqMode that loadGoogle was given; "c0"
        // fits because only network loads reach here.
        AnalyticsCommonUtils.INSTANCE.bPlaceLoad(SLOT_ID, "m" + mode, "c0", network);
    }

    @Override
    public void tjImp(Network network, int reqCount, String isCache, String reqTime) {
        AnalyticsCommonUtils.INSTANCE.bAdImp(SLOT_ID, isCache, network, reqTime);
        if (agentShowListener != null) {
            agentShowListener.onAdImpl();
        }
    }

    @Override
    public void tjFailed(Network network, int reqCount, String errorCode, String errorMsg, String reqMode, String isCache) {
        AnalyticsCommonUtils.INSTANCE.bPlaceError(application, SLOT_ID, reqMode, isCache, network, errorCode, errorMsg);
    }

    @Override
    public void tjClick(Network network, int reqCount, String isCache) {
        AnalyticsCommonUtils.INSTANCE.bAdClick(SLOT_ID, isCache, network);
        if (agentShowListener != null) {
            agentShowListener.onAdClick();
        }
    }

    /**
     * Late load and show callbacks no longer reach the listeners.
     */
    @Override
    public void destroy() {
        // Does not cancel a load that is in progress. Impressions and clicks that happen after
        // this are still sent to analytics, just not to a listener.
        agentLoadListener = null;
        agentShowListener = null;
    }

    public interface AgentLoadListener {
        void onAdRequest();

        /**
         * isCache is "c1" for an ad taken from the cache and "c0" for a fresh load.
         */
        void onAdLoaded(InteractionAdData adData, String reqMode, String isCache);

        void onAdFailed(String msg);
    }

    public interface AgentShowListener {
        void onAdImpl();

        void onAdClick();

        void onClickClose();
    }
}
