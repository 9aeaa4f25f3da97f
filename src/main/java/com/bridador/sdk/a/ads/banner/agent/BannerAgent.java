/*
 * Loads one Google Ad Manager banner at a time into a host FrameLayout and reports its lifecycle
 * upward through BannerAgentListener. Each loadAd call destroys the previous view, then creates,
 * sizes and attaches a new one and starts the request. When the network has a positive tmo, it
 * also schedules a timeout message on a main-thread Handler that feeds a failure into the same
 * AdListener. That listener turns SDK callbacks into tj* calls, which forward to the upper
 * listener and, for impressions, to analytics. Paid events are reported as revenue, and small
 * amounts build up in shared preferences until they reach a threshold.
 */
package com.bridador.sdk.a.ads.banner.agent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bridador.sdk.a.ads.BTAdsSdk;
import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil;
import com.bridador.sdk.a.ads.banner.BannerSizeType;
import com.bridador.sdk.a.ads.base.IAgent;
import com.bridador.sdk.a.ads.common.AdsErrorCode;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.common.NetworkType;
import com.bridador.sdk.core.CoreSdk;
import com.bridador.sdk.core.util.CommonUtil;
import com.bridador.sdk.core.util.log.Logger;
import com.bridador.sdk.core.util.sp.SPUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.List;

public class BannerAgent implements IAgent {
    protected static final String TAG = "BannerAgent";

    /**
     * Incremented on every loadAd call and passed to the tj* callbacks of that request; it is
     * never reset, so it counts requests over the agent's whole life.
     */
    protected int reqCount = 0;
    protected FrameLayout parentView;

    /**
     * Upper-level receiver for every event; destroy sets it to null, after which all tj* methods
     * stop forwarding.
     */
    protected BannerAgentListener bannerAgentListener;

    protected Activity activity;

    protected BannerSizeType bannerSizeType;
    /**
     * Filled by settingValidNetworkTypes from the constructor and returned by getValidNetworkType.
     */
    protected List<NetworkType> validNetworkTypes;

    /**
     * Message code for the load timeout; the message's obj carries the AdListener that should
     * receive the failure.
     */
    private static final int BANNER_TIME_OUT_MSG_WHAT_GOOGLE = 99;
    // 加载超时处理：超时后按加载失败回调
    private final Handler bannerAgentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg) {
                return;
            }
            try {
                // time out  事件 返回 no Fill 提前跳转

                Object adObject = msg.obj;
                switch (msg.what) {
                    case BANNER_TIME_OUT_MSG_WHAT_GOOGLE:
                        Logger.e(TAG, "baidu banner time out handle msg ~~~");
                        // Only a message carrying an AdListener is acted on. It receives a
                        // TIME_OUT LoadAdError, so the timeout passes through the same
                        // isFirstFailed and isShow guards as a real failure.
                        if (adObject instanceof AdListener) {
                            LoadAdError loadAdError = new LoadAdError(
                                    AdsErrorCode.TIME_OUT.getErrorCode(),
                                    AdsErrorCode.TIME_OUT.getMessage(),
                                    "",
                                    new AdError(
                                            AdsErrorCode.TIME_OUT.getErrorCode(),
                                            AdsErrorCode.TIME_OUT.getMessage(),
                                            ""
                                    ),
                                    null
                            );
                            ((AdListener) adObject).onAdFailedToLoad(loadAdError);
                        }
                        break;
                }
            } catch (Exception e) {
                Logger.e(TAG, "banner time out handler error " + e.toString());
            }
        }
    };
    /**
     * The banner of the current request, or null after removeAllView; each loadGoogle replaces it.
     */
    private AdManagerAdView googleBannerView = null;

    /**
     * Called from the constructor, so an override runs before a subclass's own field initializers;
     * the base agent supports only NetworkGoogle.
     */
    protected void settingValidNetworkTypes() {
        validNetworkTypes = new ArrayList<NetworkType>();
        validNetworkTypes.add(NetworkType.NetworkGoogle);
    }

    public BannerAgent(Activity activity, FrameLayout parentView, BannerAgentListener bannerAgentListener, BannerSizeType bannerSizeType) {
        this.activity = activity;
        this.parentView = parentView;
        this.bannerAgentListener = bannerAgentListener;
        this.bannerSizeType = bannerSizeType;
        settingValidNetworkTypes();
    }

    @Override
    public List<NetworkType> getValidNetworkType() {
        return validNetworkTypes;
    }

    @Override
    public void loadAd(Network network) {
        // Destroys any previous banner and its pending timeout first, so at most one view per agent
        // is attached and an old timeout cannot fail the new request.
        removeAllView();
        bannerAgentHandler.removeMessages(BANNER_TIME_OUT_MSG_WHAT_GOOGLE);
        reqCount++;
        Logger.i(TAG, "start load ad network:" + network.toString() + "reqCount:" + reqCount);
        // Only NetworkGoogle starts a request; any other type returns without a view, a timeout or
        // a request event.
        switch (network.networkType) {
            case NetworkGoogle:
                loadGoogle(network, reqCount);
                break;
            default:
                break;
        }
    }

    protected void loadGoogle(final Network network, final int reqCount) {
        int tmo = network.tmo;
        final long reqTime = System.currentTimeMillis();
        // A fresh view is built on the application context for every request and is never reused.
        googleBannerView = new AdManagerAdView(activity.getApplicationContext());
        googleBannerView.setAdUnitId(network.placementId);
        // Keeps the ad's child views from receiving focus.
        googleBannerView.setDescendantFocusability(AdManagerAdView.FOCUS_BLOCK_DESCENDANTS);
        // A size type not listed in this switch leaves the view without an ad size set here.
        switch (bannerSizeType) {
            case SizeType2X3W:
                setBannerSize2x3();
                break;
            case SizeType1x2W:
                setBannerSize1x2();
                break;
            case SizeType320x50:
                setBannerSize320x50();
                break;
            case SizeTypeFULLW:
                setBannerSizeFullW();
                break;
            default:
                break;
        }

        googleBannerView.setOnPaidEventListener (
                new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Bundle bundle = new Bundle();
                        // Values arrive in micros, so 3500 micros becomes 0.0035 and is reported
                        // as USD.
                        double doubleValue = adValue.getValueMicros() / 1000000.0;
                        bundle.putDouble("value", doubleValue);
                        bundle.putString("currency", "USD");

                        String precisionTypeName;
                        // Maps the SDK's precision type codes 0 to 3 to names; any other code is
                        // sent as Invalid.
                        switch (adValue.getPrecisionType()) {
                            case 0:
                                precisionTypeName = "UNKNOWN";
                                break;
                            case 1:
                                precisionTypeName = "ESTIMATED";
                                break;
                            case 2:
                                precisionTypeName = "PUBLISHER_PROVIDED";
                                break;
                            case 3:
                                precisionTypeName = "PRECISE";
                                break;
                            default:
                                precisionTypeName = "Invalid";
                                break;
                        }
                        bundle.putString("precisionType", precisionTypeName);
                        AnalyticsUtil.getInstance().googleEvent("Ad_Impression_Revenue", bundle);

                        // Adds this payment to the banner revenue stored in shared preferences
                        // under TaichiTroasBannerCache, starting from 0 when the key is absent.
                        float taichiTroasBannerCache =  (float) ((Float) SPUtil.getParam(CoreSdk.application, "TaichiTroasBannerCache", 0f) + doubleValue);

                        //计算Ads roas
                        if(taichiTroasBannerCache>=0.01){
                            // Once the running total reaches 0.01 it is sent as
                            // Total_Ads_Revenue_001 and the store is reset to 0; below that it is
                            // saved and carried over. Example: stored 0.004 plus 0.007 gives
                            // 0.011, which is sent; stored 0.004 plus 0.003 gives 0.007, which is
                            // saved.
                            Bundle tROASParams = new Bundle();
                            tROASParams.putDouble("value", taichiTroasBannerCache);
                            tROASParams.putString("currency", "USD");
                            AnalyticsUtil.getInstance().googleEvent("Total_Ads_Revenue_001", tROASParams);
                            SPUtil.setParam(CoreSdk.application, "TaichiTroasBannerCache", 0f);
                        }else{
                            SPUtil.setParam(CoreSdk.application, "TaichiTroasBannerCache", taichiTroasBannerCache);
                        }

                    }
                }
        );

        final AdListener googleBannerAdListener = new AdListener() {
            // The flags live in this per-request listener, so each new view starts with fresh
            // state.
            private boolean isFirstFailed = true;
            private boolean isShow = false;
            private boolean isLoad = false;

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Repeated onAdLoaded calls on the same view report loaded only once.
                if (!isLoad){
                    isLoad = true;
                    tjLoaded(network, reqCount);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // A load alone does not cancel the timeout; only an impression or a failure does.
                bannerAgentHandler.removeMessages(BANNER_TIME_OUT_MSG_WHAT_GOOGLE);
                long timeCost = System.currentTimeMillis() - reqTime;
                // The first impression is reported with the time since the request; later ones on
                // the same view go to tjReImp.
                if (!isShow) {
                    isShow = true;
                    tjImp(network, reqCount, "c0", AnalyticsCommonUtils.INSTANCE.getTimeDiff(timeCost));
                } else {
                    tjReImp(network, AnalyticsCommonUtils.INSTANCE.getTimeDiff(timeCost));
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad is counted as a click.
                tjClick(network, reqCount, "c0");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                bannerAgentHandler.removeMessages(BANNER_TIME_OUT_MSG_WHAT_GOOGLE);
                // Reports at most one failure per request and none after an impression, so a
                // timeout followed by the SDK's own failure reaches the listener once.
                if (isFirstFailed) {
                    if (!isShow) {
                        isFirstFailed = false;
                        isShow = false;
                        isLoad = false;
                        tjFailed(network, reqCount, loadAdError.getCode() + "", loadAdError.getMessage(), "m0", "c0");
                    }
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the opened ad is forwarded as onAdClickClose.
                if (bannerAgentListener != null) {
                    bannerAgentListener.onAdClickClose();
                }
            }
        };
        googleBannerView.setAdListener(googleBannerAdListener);
        // Carries the max ad content rating when COPPA was set in BTAdsSdk.init.
        Bundle mediationExtras = BTAdsSdk.createMaxAdContentRatingExtras();
        AdRequest.Builder builder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, mediationExtras);
        if (tmo > 0) {
            // tmo is scaled by 100 into milliseconds, so tmo 30 gives a 3000 ms HTTP timeout and,
            // below, a 3000 ms timeout message.
            builder.setHttpTimeoutMillis(100 * network.tmo);
        }
        AdRequest adRequest = builder.build();
        // 构造 banner 的位置
        buildAdViewPosition();
        // 拉取 Google Banner
        googleBannerView.loadAd(adRequest);
        if (tmo > 0) {
            Message msg = new Message();
            msg.what = BANNER_TIME_OUT_MSG_WHAT_GOOGLE;
            msg.obj = googleBannerAdListener;
            // Clears every pending message, not just earlier timeouts, so only this request's
            // timeout stays scheduled.
            bannerAgentHandler.removeCallbacksAndMessages(null);
            bannerAgentHandler.sendMessageDelayed(msg, 100L * network.tmo);
            Logger.e(TAG, "bayes start time out : " + network.tmo);
        }
        // The request event is sent after loadAd has been called, also when tmo is 0.
        tjReq(network, reqCount, "m0");
    }

    /**
     * 构造 AdView  Layout
     */
    public void buildAdViewPosition() {
        //Create layout params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Attaches the current googleBannerView, so this must run after loadGoogle has created the
        // view; the layout uses the full parent width, wrap-content height and horizontal
        // centering.
        parentView.addView(googleBannerView, layoutParams);
    }


    private void setBannerSize320x50() {
        googleBannerView.setAdSize(AdSize.BANNER);
    }

    private  void setBannerSizeFullW() {
        // Uses the longer screen side whatever the orientation, divided by density to get dp; for
        // 2400 by 1080 pixels at density 3 the width is 800 dp.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        int longSide = outMetrics.widthPixels > outMetrics.heightPixels? outMetrics.widthPixels : outMetrics.heightPixels;
        float density = outMetrics.density;
        int adWidth = (int) (longSide / density);
        googleBannerView.setAdSize(AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(activity, adWidth));
    }

    public void setBannerSize2x3() {

        // Takes two thirds of the longer side, so 1920 pixels gives 1280, which is then passed
        // through CommonUtil.px2dp before sizing.
        int[] screens = CommonUtil.getMetricsScreenSize(activity);
        int adWidth = (int) (Math.max(screens[0], screens[1]) * 1280f / 1920f);
        adWidth = CommonUtil.px2dp(activity, adWidth);
        googleBannerView.setAdSize(AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(activity,adWidth));
    }
    public void setBannerSize1x2() {
        // Same as setBannerSize2x3, but with half the longer side (1920 pixels gives 960) and the
        // screen size read from CommonUtil.getScreenSize instead of getMetricsScreenSize.
        int[] screens = CommonUtil.getScreenSize(activity);
        int adWidth = (int) (Math.max(screens[0], screens[1]) * 960f / 1920f);
        adWidth = CommonUtil.px2dp(activity, adWidth);
        googleBannerView.setAdSize(AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(activity,adWidth));
    }

    //上报请求事件
    @Override
    public void tjReq(Network network, int reqCount, String reqMode) {
        // Only forwards to the upper listener; nothing goes to analytics for requests.
        if (bannerAgentListener != null) {
            bannerAgentListener.onAdRequest(network);
        }
    }

    //上报加载成功事件
    @Override
    public void tjLoaded(Network network, int reqCount) {
        if (bannerAgentListener != null) {
            bannerAgentListener.onAdLoaded(network);
        }

    }

    //上报展示事件
    @Override
    public void tjImp(Network network, int reqCount, String isCache, String reqTime) {
        // Impressions, unlike the other events, are also sent to analytics with the formatted time
        // since the request.
        AnalyticsCommonUtils.INSTANCE.bAdImp("Banner", "c0", network, reqTime);
        if (bannerAgentListener != null) {
            bannerAgentListener.onAdImpl(network);
        }
    }

    //上报再次展示事件
    public void tjReImp(Network network, String reqTime) {
        // Re-impressions use a separate analytics event but the same onAdImpl callback as the
        // first impression.
        AnalyticsCommonUtils.INSTANCE.BAdReImp("Banner", "c0", network, reqTime);
        if (bannerAgentListener != null) {
            bannerAgentListener.onAdImpl(network);
        }
    }

    //上报失败事件
    @Override
    public void tjFailed(Network network, int reqCount, String errorCode, String errorMsg, String reqMode, String isCache) {
        // The error code arrives as a string, built from the LoadAdError code.
        if (bannerAgentListener != null) {
            bannerAgentListener.onAdFailed(network, errorCode, errorMsg);
        }
    }

    //上报点击事件
    @Override
    public void tjClick(Network network, int reqCount, String isCache) {
        if (bannerAgentListener != null) {
            bannerAgentListener.onAdClick(network);
        }
    }



    @Override
    public void destroy() {
        // The listener is cleared first so no callback fired during teardown reaches the upper
        // level.
        bannerAgentListener = null;
        if(bannerAgentHandler != null) {
            // Drops any pending timeout so it cannot fire after destroy.
            bannerAgentHandler.removeCallbacksAndMessages(null);
        }

        removeAllView();
        Logger.e(TAG, "destroy");
    }



    /**
     * Removes every child of parentView, not only the banner, and destroys the banner view.
     */
    public void hide() {
        try {

                parentView.removeAllViews();
            // parentView is already empty here, so removeAllView only destroys the view and clears
            // the field; errors are just printed.
            removeAllView();

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void removeAllView () {
        try {
            if(googleBannerView != null) {
                // The listener is detached before destroy so the old view has no AdListener to
                // call.
                googleBannerView.setAdListener(null);
                googleBannerView.clearFocus();
                googleBannerView.destroy();

                // Removes the view only if it is still attached to parentView, which hide may
                // already have emptied.
                if(googleBannerView.getParent() == parentView){
                    parentView.removeView(googleBannerView);
                }

                // Nulling the field makes further calls no-ops; any exception in this block is
                // swallowed.
                googleBannerView = null;
            }
        } catch (Exception e) {

        }

    }

    //对应上一级的回调
    public interface BannerAgentListener {

        /**
         * Called each time a Google request starts, after the view has been attached.
         */
        void onAdRequest(Network network);

        /**
         * Load ad completed.
         */
        void onAdLoaded(Network network);

        /**
         * Notify advertisement impression.
         */
        void onAdImpl(Network network);

        /**
         * Notify advertisement click.
         */
        void onAdClick(Network network);

        /**
         * Called at most once per request, for SDK failures and timeouts alike.
         */
        void onAdFailed(Network network, String errorCode, String errorMsg);

        /**
         * Notify close banner ad.
         */
        void onAdClickClose();
    }

}
