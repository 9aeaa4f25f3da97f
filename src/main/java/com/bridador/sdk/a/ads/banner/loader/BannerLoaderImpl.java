/*
 * Shows rotating banner ads in a host FrameLayout for the "banner" or "banner2" placement.
 * startLoad reads the placement's JSON config and creates a fresh BannerAgent. It then picks a
 * network, removes it from networkList, loads it and schedules a handler message that calls
 * startLoad again after that network's duration. BannerAgent reports back through the listener
 * callbacks, and onAdFailed falls through to placeholderAd, which tries the next remaining network
 * with the same agent. The previous agent is kept visible until the new one reports an impression,
 * and destroy clears pending work and both agents.
 */
package com.bridador.sdk.a.ads.banner.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.banner.BannerLoader;
import com.bridador.sdk.a.ads.banner.BannerSizeType;
import com.bridador.sdk.a.ads.banner.agent.BannerAgent;
import com.bridador.sdk.a.ads.common.AdManager;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.Network;

import java.util.List;

import org.json.JSONObject;

public class BannerLoaderImpl implements BannerLoader, BannerAgent.BannerAgentListener {

    /**
     * What value of rotation messages; pause, hide and the load paths remove only these, so the
     * delayed Runnable posted by loadAd is cleared only by destroy.
     */
    private static final int MSG_WHAT_LOOPER_AD = 100001;

    private Activity activity;

    private FrameLayout parentLayout;

    private BannerAdListener bannerAdListener;

    /**
     * Start position in networkList taken from the config; reset to 0 whenever it falls outside
     * the list.
     */
    private int defaultIndex = 0;

    private List<Network> networkList;

    private BannerAgent bannerAgent;

    /**
     * Agent whose banner stays on screen while bannerAgent loads; released by
     * destroyOldBannerAgent on the next impression or by destroy.
     */
    private BannerAgent oldBannerAgent;

    private final String adPlacementType;

    private BannerSizeType bannerSizeType = BannerSizeType.SizeType2X3W;

    /**
     * Set by onAdImpl; startLoad reads it to decide whether the current agent is kept as
     * oldBannerAgent or destroyed.
     */
    private boolean showAdSuccess = false;

    public BannerLoaderImpl(Activity activity, FrameLayout parentLayout, BannerAdListener bannerAdListener, String adPlacementType) {
        // Any other placement type fails construction at once with a RuntimeException.
        if (!"banner".equals(adPlacementType) && !"banner2".equals(adPlacementType)) {
            throw new RuntimeException("only support banner and banner2");
        }
        this.adPlacementType = adPlacementType;
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.bannerAdListener = bannerAdListener;
    }

    // Reloads the banner once the current network's display duration has elapsed
    private Handler bannerLoaderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_LOOPER_AD) {
                startLoad();
            }
        }
    };

    @Override
    public void loadAd(BannerSizeType type) {
        bannerSizeType = type;
        // The delay is in seconds and applies only to this first load, so 3 becomes 3000 ms; later
        // rotations use each network's duration instead.
        int delaySeconds = AdManager.getInstance().getBannerDelaySeconds();
        if (delaySeconds > 0) {
            bannerLoaderHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoad();
                }
            }, delaySeconds * 1000);
        } else {
            startLoad();
        }
    }

    @Override
    public void loadAd() {
        loadAd(BannerSizeType.SizeType2X3W);
    }

    private void startLoad() {
        AnalyticsCommonUtils.INSTANCE.bAdReq(activity, "Banner");

        if (null == activity || null == parentLayout) {
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Banner", "e2", "params error");
            return;
        }
        // Keep the agent whose banner is on screen so it stays visible while the new one loads. It
        // is destroyed only once the new agent reports an impression in onAdImpl. An agent that has
        // shown nothing yet is destroyed here.
        if (showAdSuccess) {
            oldBannerAgent = bannerAgent;
        } else if (null != bannerAgent) {
            bannerAgent.destroy();
        }
        showAdSuccess = false;
        bannerAgent = new BannerAgent(activity, parentLayout, this, bannerSizeType);

        JSONObject adJSONObject = AdNetworkUtils.getAdJSONObject(activity.getApplicationContext(), adPlacementType);
        // On a config failure only the agent just created is destroyed; an oldBannerAgent kept
        // above stays until an impression or destroy.
        if (adJSONObject == null) {
            if (null != bannerAdListener) {
                bannerAdListener.onAdFailed("ad placement config is null!!!");
            }
            if (null != bannerAgent) {
                bannerAgent.destroy();
            }
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Banner", "e2", "config error");
            return;
        }
        defaultIndex = AdNetworkUtils.getAdIndex(adJSONObject);
        networkList = AdNetworkUtils.getNetworkList(adJSONObject, bannerAgent.getValidNetworkType());
        if (networkList == null) {
            if (null != bannerAdListener) {
                bannerAdListener.onAdFailed("network list config is null!!!");
            }
            if (null != bannerAgent) {
                bannerAgent.destroy();
            }
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Banner", "e3", "netWork error");
            return;
        }
        // Negative indexes or ones above the list size fall back to 0, so -1 with three networks
        // becomes 0.
        if (defaultIndex < 0 || defaultIndex > networkList.size()) {
            defaultIndex = 0;
        }
        Network network = AdNetworkUtils.getValidNetwork(networkList, defaultIndex);
        if (network == null) {
            if (null != bannerAdListener) {
                bannerAdListener.onAdFailed("load network is null!!!");
            }
            if (null != bannerAgent) {
                bannerAgent.destroy();
            }
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Banner", "e3", "netWork error");
            return;
        }
        // Drop the chosen network so a later fallback in placeholderAd never retries it. Each
        // failure shrinks the list until getValidNetwork returns null.
        networkList.remove(network);
        bannerAgent.loadAd(network);
        // Rotation timer: the network's duration is in seconds, so a duration of 30 reloads after
        // 30000 ms. Any pending one is dropped first, so restart does not add a second timer.
        bannerLoaderHandler.removeMessages(MSG_WHAT_LOOPER_AD);
        bannerLoaderHandler.sendEmptyMessageDelayed(MSG_WHAT_LOOPER_AD, network.duration * 1000);
    }


    @Override
    public void placeholderAd(String errorMsg) {
        // networkList is null when no startLoad has reached the config parse yet or when
        // getNetworkList returned null.
        if (networkList == null) {
            if (null != bannerAdListener) {
                bannerAdListener.onAdFailed(errorMsg);
            }
            if (null != bannerAgent) {
                bannerAgent.destroy();
            }
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Banner", "e3", "placeholder netWork list error");
            return;
        }
        if (defaultIndex < 0 || defaultIndex > networkList.size()) {
            defaultIndex = 0;
        }

        Network network = AdNetworkUtils.getValidNetwork(networkList, defaultIndex);
        if (network == null) {
            if (null != bannerAdListener) {
                bannerAdListener.onAdFailed("placeholder load network is null!!!");
            }
            if (null != bannerAgent) {
                bannerAgent.destroy();
            }
            AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Banner", "e3", "placeholder netWork error");
            return;
        }
        networkList.remove(network);
        bannerAgent.loadAd(network);
        // The rotation timer restarts from the fallback network's duration, so time spent on the
        // failed network is not counted.
        bannerLoaderHandler.removeMessages(MSG_WHAT_LOOPER_AD);
        bannerLoaderHandler.sendEmptyMessageDelayed(MSG_WHAT_LOOPER_AD, network.duration * 1000);
    }

    @Override
    public void pause() {
        // Only rotation stops; the current banner stays, and restart resumes with a full new load.
        bannerLoaderHandler.removeMessages(MSG_WHAT_LOOPER_AD);
    }

    @Override
    public void hide() {
        // Hiding also stops rotation, so a hidden banner is not silently reloaded.
        bannerLoaderHandler.removeMessages(MSG_WHAT_LOOPER_AD);
        if (bannerAgent != null) {
            bannerAgent.hide();
        }
    }

    @Override
    public void restart() {
        // Starts a new cycle at once, re-reading the config and rebuilding networkList from
        // scratch.
        startLoad();
    }

    @Override
    public void destroy() {
        // With activity null, any later startLoad reports a params error and returns before
        // creating an agent.
        activity = null;
        parentLayout = null;
        bannerAdListener = null;
        try {
            // A null token removes every callback and message on this handler, including loadAd's
            // delayed Runnable and the rotation message.
            bannerLoaderHandler.removeCallbacksAndMessages(null);
            if (null != bannerAgent) {
                bannerAgent.destroy();
            }
            if (null != oldBannerAgent) {
                oldBannerAgent.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdRequest(Network network) {
        AnalyticsCommonUtils.INSTANCE.bPlaceReq(activity, "Banner", "m0", network);
        if (null != bannerAdListener) {
            bannerAdListener.onAdRequest();
        }
    }

    @Override
    public void onAdLoaded(Network network) {
        AnalyticsCommonUtils.INSTANCE.bPlaceLoad("Banner", "m0", "c0", network);
        if (null != bannerAdListener) {
            bannerAdListener.onAdLoaded();
        }
    }

    @Override
    public void onAdImpl(Network network) {
        // The new agent now shows a banner, so the one kept on screen by startLoad can go.
        destroyOldBannerAgent();
        if (null != bannerAdListener) {
            bannerAdListener.onAdImpl();
        }
        // Set after the listener call; the next startLoad will keep this agent as oldBannerAgent
        // instead of destroying it.
        showAdSuccess = true;
    }

    @Override
    public void onAdClick(Network network) {
        AnalyticsCommonUtils.INSTANCE.bAdClick("Banner", "c0", network);
        if (null != bannerAdListener) {
            bannerAdListener.onAdClick();
        }
    }

    @Override
    public void onAdClickClose() {
        if (null != bannerAdListener) {
            bannerAdListener.onAdClickClose();
        }
    }

    @Override
    public void onAdFailed(Network network, String errorCode, String errorMsg) {
        AnalyticsCommonUtils.INSTANCE.bPlaceError(activity, "Banner", "m0", "c0", network, errorCode, errorMsg);
        // Each network failure moves straight on to the next candidate network rather than waiting
        // for the rotation timer.
        placeholderAd(errorMsg);
    }

    protected void destroyOldBannerAgent(){
        if(null != oldBannerAgent){
            oldBannerAgent.destroy();
            // Cleared so that a later destroy or impression does not destroy the same agent twice.
            oldBannerAgent = null;
        }
    }
}
