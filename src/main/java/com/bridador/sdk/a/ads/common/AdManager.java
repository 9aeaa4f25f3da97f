package com.bridador.sdk.a.ads.common;

import android.content.Context;
import android.text.TextUtils;

import com.bridador.sdk.core.CoreSdk;
import com.bridador.sdk.core.appconfig.ConfigManager;
import com.bridador.sdk.core.util.sp.SPUtil;

/**
 * Ad switches and values from the online config, with a default for every key that is absent.
 */
public class AdManager {

    /**
     * Install time in ms, written once by the app on first launch.
     */
    private static final String USER_INSTALL_TIME_KEY = "user_install_open_app_key";

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Seconds in the background after which the self-promotion screen opens.
     */
    public int getAdLaunchTime() {
        return getInt("adLaunchTime", 30);
    }

    public int getHomeInteractionSwitch() {
        return getInt("homeInteractionSwitch", 0);
    }

    /**
     * 0..100: chance in percent that closing the self-promotion screen opens the store.
     */
    public int getAdCloseProb() {
        return getInt("adCloseProb", 0);
    }

    /**
     * 1 preselects the monthly product, anything else the yearly one.
     */
    public int getSubscribeDefaultProduct() {
        return getInt("subscribeDefaultProduct", 1);
    }

    public int getDaysFreeTrialMonths() {
        return getInt("daysFreeTrialMonths", 3);
    }

    public int getDaysFreeTrialYear() {
        return getInt("daysFreeTrialYear", 7);
    }

    /**
     * 1 alternates patch and interaction ads between videos.
     */
    public int getInteractionShowMixed() {
        return getInt("interactionShowMixed", 0);
    }

    /**
     * "a_b": game levels between interaction ads, a for level type 1, b for the others.
     */
    public String getInteractionShowLevel() {
        return getString("interactionShowLevel", "1_1");
    }

    public String getPingUrl() {
        return getString("pingUrl", null);
    }

    public int getBannerDelaySeconds() {
        return getInt("bannerDelaySeconds", 0);
    }

    /**
     * False while the online config keeps ads off, by its switch or during the safe period after
     * the first launch. It gates every ad, not only banners.
     */
    public boolean showBanner() {
        return getInt("adSwitch", 1) == 1 && getBannerSafeEndTime(null) == 0;
    }

    /**
     * @return ms left of the safe period (adSafeSeconds counted from the install time), 0 when over
     */
    public long getBannerSafeEndTime(Context context) {
        Context ctx = context != null ? context : CoreSdk.application;
        long installTime = (long) SPUtil.getParam(ctx, USER_INSTALL_TIME_KEY, 0L);
        long left = installTime + getInt("adSafeSeconds", 0) * 1000L - System.currentTimeMillis();
        return Math.max(0L, left);
    }

    private String getString(String key, String defaultValue) {
        String value = ConfigManager.getInstance(CoreSdk.application).getConfigParams(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
