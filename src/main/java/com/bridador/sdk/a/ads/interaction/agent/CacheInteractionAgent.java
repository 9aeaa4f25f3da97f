/*
 * A subclass fixed at mode 1. Only the request, loaded and failed reports differ from
 * InteractionAgent; the impression and click reports and showAd are inherited.
 */
package com.bridador.sdk.a.ads.interaction.agent;

import android.app.Application;

import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.common.Network;

/**
 * Loads interstitials from the network for the cache (never reads the cache) and reports them as
 * cache events.
 */
public class CacheInteractionAgent extends InteractionAgent {

    public CacheInteractionAgent(String adPlacementType, Application application, AgentLoadListener agentLoadListener) {
        // Mode 1 makes loadAd skip popFromCache, so this agent never takes an ad out of the cache.
        super(adPlacementType, application, agentLoadListener, 1);
    }

    @Override
    public void tjReq(Network network, int reqCount, String reqMode) {
        AnalyticsCommonUtils.INSTANCE.bCacheReq(application, SLOT_ID, network);
        // The listener's onAdRequest is still fired, as in the base tjReq.
        if (agentLoadListener != null) {
            agentLoadListener.onAdRequest();
        }
    }

    @Override
    public void tjLoaded(Network network, int reqCount) {
        // Unlike the base tjLoaded, this sends no mode and no cache flag.
        AnalyticsCommonUtils.INSTANCE.bCacheSucc(SLOT_ID, network);
    }

    @Override
    public void tjFailed(Network network, int reqCount, String errorCode, String errorMsg, String reqMode, String isCache) {
        AnalyticsCommonUtils.INSTANCE.bCacheFailed(application, SLOT_ID, network);
    }
}
