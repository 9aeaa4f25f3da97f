/*
 * Runs one patch ad from config to close. loadAd reads the placement config and network list.
 * placeholderAd takes one network out of the list and loadGoogle builds the overlay and banner for
 * it. A load failure or timeout calls placeholderAd again, so each network is tried at most once,
 * and onFailed reports the last message once no network comes back. All timers share one
 * main-thread handler, so clearing it cancels the load timeout and the countdown alike. destroy
 * drops the views and the activity, container and listener.
 */
package com.bridador.sdk.a.ads.patch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridador.sdk.a.ads.BTAdsSdk;
import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.AdsErrorCode;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Loads a medium rectangle into a dimmed layer over parentView and shows it for the network's
 * duration in seconds. The end of the countdown, or a tap on the timer button, reports
 * onAdClickClose. A failed network falls back to the next one; when none is left, onAdFailed.
 */
public class PatchLoaderImpl implements PatchLoader {
    /**
     * Placement name passed to every analytics call from this loader.
     */
    private static final String SLOT_ID = "Patch";

    private Activity activity;
    private FrameLayout parentView;
    private PatchAdListener patchAdListener;
    private final boolean isShowTimerButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Loses one network per attempt: placeholderAd removes the network it picks, so a later
     * fallback cannot pick it again.
     */
    private List<Network> networkList;
    private int defaultIndex = 0;
    private FrameLayout adLayout;
    private AdManagerAdView adView;
    private TextView timerView;
    /**
     * Shared by startCountdown and its repeating runnable, which shows it and then decrements it
     * once a second.
     */
    private int secondsLeft;

    public PatchLoaderImpl(Activity activity, FrameLayout parentView, PatchAdListener patchAdListener, boolean isShowTimerButton) {
        this.activity = activity;
        this.parentView = parentView;
        this.patchAdListener = patchAdListener;
        this.isShowTimerButton = isShowTimerButton;
    }

    @Override
    public void loadAd() {
        // The request is counted before the parameters are checked, so a call that fails at once
        // is still recorded.
        AnalyticsCommonUtils.INSTANCE.bAdReq(activity, SLOT_ID);
        if (activity == null || parentView == null) {
            onFailed("params error");
            return;
        }
        JSONObject adJSONObject = AdNetworkUtils.getAdJSONObject(activity, "patch");
        if (adJSONObject == null) {
            onFailed("ad placement config is null");
            return;
        }
        defaultIndex = AdNetworkUtils.getAdIndex(adJSONObject);
        networkList = AdNetworkUtils.getNetworkList(adJSONObject, Collections.singletonList(NetworkType.NetworkGoogle));
        // This message is what onFailed reports if no usable network comes out of the list on the
        // first try; on fallbacks the last load error's message is passed instead.
        placeholderAd("network list config is null");
    }

    @Override
    public void placeholderAd(String errorMsg) {
        Network network = AdNetworkUtils.getValidNetwork(networkList, defaultIndex);
        // After destroy the activity is null, so a fallback ends here; the listener is null by
        // then as well, so only analytics sees the failure.
        if (network == null || activity == null) {
            onFailed(errorMsg);
            return;
        }
        networkList.remove(network);
        loadGoogle(network);
    }

    private void loadGoogle(final Network network) {
        // Tears down the layer and view of any earlier attempt first, so a fallback never stacks
        // two layers in parentView.
        removeAdView();
        adLayout = new FrameLayout(activity);
        adLayout.setBackgroundColor(0xCC000000);
        // Keeps taps from reaching the player under the ad.
        adLayout.setClickable(true);
        parentView.addView(adLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adView = new AdManagerAdView(activity);
        adView.setAdUnitId(network.placementId);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        final AdListener adListener = new AdListener() {
            // Only the first of onAdLoaded and onAdFailedToLoad runs its body, so the timeout
            // runnable and the real network result cannot both act.
            private boolean done = false;

            @Override
            public void onAdLoaded() {
                if (done) {
                    return;
                }
                done = true;
                // Cancels the pending timeout; no countdown has started yet, so nothing else on
                // the handler is lost.
                handler.removeCallbacksAndMessages(null);
                AnalyticsCommonUtils.INSTANCE.bPlaceLoad(SLOT_ID, "m0", "c0", network);
                if (patchAdListener != null) {
                    patchAdListener.onAdLoaded();
                }
                startCountdown(network.duration);
            }

            // Impressions and clicks are not gated by done, so each one the ad SDK reports is
            // counted and forwarded.
            @Override
            public void onAdImpression() {
                AnalyticsCommonUtils.INSTANCE.bAdImp(SLOT_ID, "c0", network, "");
                if (patchAdListener != null) {
                    patchAdListener.onAdImpl();
                }
            }

            @Override
            public void onAdClicked() {
                AnalyticsCommonUtils.INSTANCE.bAdClick(SLOT_ID, "c0", network);
                if (patchAdListener != null) {
                    patchAdListener.onAdClick();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (done) {
                    return;
                }
                done = true;
                handler.removeCallbacksAndMessages(null);
                AnalyticsCommonUtils.INSTANCE.bPlaceError(activity, SLOT_ID, "m0", "c0", network,
                        loadAdError.getCode() + "", loadAdError.getMessage());
                // Moves on to the next network; this message becomes the final onAdFailed message
                // if none is left.
                placeholderAd(loadAdError.getMessage());
            }
        };
        adView.setAdListener(adListener);
        adLayout.addView(adView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        AdRequest.Builder builder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, BTAdsSdk.createMaxAdContentRatingExtras());
        // With tmo of zero or less, neither the HTTP timeout nor the timer is set. With tmo 30,
        // both are 3000 ms.
        if (network.tmo > 0) {
            builder.setHttpTimeoutMillis(100 * network.tmo);
            // tmo counts tenths of a second; a timeout is handled as a load failure.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdFailedToLoad(new LoadAdError(AdsErrorCode.TIME_OUT.getErrorCode(),
                            AdsErrorCode.TIME_OUT.getMessage(), "", null, null));
                }
            }, 100L * network.tmo);
        }
        // Analytics and onAdRequest fire once per network attempt, not once per loadAd.
        AnalyticsCommonUtils.INSTANCE.bPlaceReq(activity, SLOT_ID, "m0", network);
        if (patchAdListener != null) {
            patchAdListener.onAdRequest();
        }
        adView.loadAd(builder.build());
    }

    private void startCountdown(int seconds) {
        secondsLeft = seconds;
        // The label is built only when asked for; without it the countdown still runs and still
        // closes the ad.
        if (isShowTimerButton && adLayout != null) {
            timerView = new TextView(activity);
            timerView.setTextColor(Color.WHITE);
            timerView.setBackgroundColor(0x80000000);
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            timerView.setPadding(padding, padding / 2, padding, padding / 2);
            timerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.setMargins(padding, padding, padding, padding);
            adLayout.addView(timerView, lp);
        }
        // The first tick runs at once. For duration 3 the label shows 3s, 2s and 1s a second
        // apart, and the fourth tick, three seconds after loading, closes the ad. A duration of 0
        // or less closes it on the first tick.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (secondsLeft <= 0) {
                    close();
                    return;
                }
                if (timerView != null) {
                    timerView.setText(secondsLeft + "s  X");
                }
                secondsLeft--;
                handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Used both at the end of the countdown and on a timer tap. It stops further ticks and reports
     * onAdClickClose but leaves the layer in parentView; only a later load, a failure or destroy
     * removes it.
     */
    private void close() {
        handler.removeCallbacksAndMessages(null);
        if (patchAdListener != null) {
            patchAdListener.onAdClickClose();
        }
    }

    private void onFailed(String msg) {
        AnalyticsCommonUtils.INSTANCE.bAdError(activity, SLOT_ID, "e3", msg);
        removeAdView();
        if (patchAdListener != null) {
            patchAdListener.onAdFailed(msg);
        }
    }

    private void removeAdView() {
        if (adView != null) {
            // Detaching the listener first keeps callbacks from the destroyed view out of this
            // loader.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        if (adLayout != null && parentView != null) {
            parentView.removeView(adLayout);
        }
        adLayout = null;
        timerView = null;
    }

    @Override
    public void destroy() {
        // Clearing the handler first stops a pending timeout from starting a fallback during
        // teardown.
        handler.removeCallbacksAndMessages(null);
        removeAdView();
        activity = null;
        parentView = null;
        patchAdListener = null;
    }
}
