/*
 * Loads and shows one interaction ad for an Activity. Each load reads the placement config, takes
 * a network from it and checks a frequency rule that is kept in shared preferences. It then asks a
 * new InteractionAgent to load, and shows the ad as soon as it arrives. When a network fails, the
 * next remaining one is tried. When none are left, the listener gets onAdloadFailed and
 * InteractionCacheManager is asked to refill its cache. destroy drops the activity, listener and
 * agent.
 */
package com.bridador.sdk.a.ads.interaction.loader;

import android.app.Activity;

import com.bridador.sdk.a.ads.analytics.AnalyticsCommonUtils;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.interaction.InteractionLoader;
import com.bridador.sdk.a.ads.interaction.agent.InteractionAgent;
import com.bridador.sdk.a.ads.interaction.cache.InteractionCacheManager;
import com.bridador.sdk.a.ads.interaction.data.InteractionAdData;
import com.bridador.sdk.core.util.log.Logger;
import com.bridador.sdk.core.util.sp.SPUtil;

import java.util.List;

import org.json.JSONObject;

public class InteractionLoaderImpl implements InteractionLoader,
    InteractionAgent.AgentLoadListener, InteractionAgent.AgentShowListener {

  /**
   * The preference key for the number of loads counted since the last impression or failure.
   */
  private static final String INTERACTION_LOAD_COUNT = "interaction_play_count";
  private static final String INTERACTION_LAST_IMP_TIME = "interaction_ad_last_imp_count";
  private static final String TAG = "InteractionLoaderImpl";
  private final String adPlacementType;
  private Activity activity;
  private InteractionAdListener interactionAdListener;
  private List<Network> networkList;
  private InteractionAgent interactionAgent;
  private int defaultIndex = 0;

  /**
   * Only the two interaction placements are accepted; any other type throws at construction.
   */
  public InteractionLoaderImpl(Activity activity, InteractionAdListener interactionAdListener,
      String adPlacementType) {
    if (!"interaction".equals(adPlacementType)
        && !"interaction2".equals(adPlacementType)) {
      throw new RuntimeException("only support interaction and interaction2");
    }
    this.activity = activity;
    this.adPlacementType = adPlacementType;
    this.interactionAdListener = interactionAdListener;
  }

  @Override
  public void loadAdRealTime() {
    // Each public load method passes a mode number to InteractionAgent, which decides what it
    // means, and says whether the interval rule is skipped.
    loadAd(1, false);
  }

  @Override
  public void loadAdOnlyCache() {
    loadAd(3, false);
  }

  @Override
  public void loadAd() {
    loadAd(2, false);
  }

  @Override
  public void loadIgnoreInterval() {
    loadAd(3, true);
  }

  @Override
  public void loadRealTimeInterval() {
    loadAd(1, true);
  }

  private void loadAd(int mode, boolean ignoreInterval) {
    if (interactionAgent != null) {
      // Any agent from an earlier load is destroyed before a new one replaces it.
      interactionAgent.destroy();
    }
    if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
      AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Interaction", "e2", "params error");
      return;
    }

    // This object listens for both loading and showing, so a load chains straight into showAd.
    interactionAgent = new InteractionAgent(adPlacementType, activity.getApplication(), this, mode);
    networkList = getNetworkList();

    Network validNetwork = getValidNetwork();
    if (validNetwork == null) {
      if (interactionAdListener != null) {
        interactionAdListener.onAdloadFailed("network is null");
      }
      AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Interaction", "e3", "network error");
      return;
    }

    // Only the first network picked is checked against the interval rule, and fallback loads in
    // placeholderAd skip it.
    if (!ignoreInterval && !needShowInteraction(validNetwork.interval, validNetwork.intervalMinutes)) {
      if (interactionAdListener != null) {
        interactionAdListener.onAdloadFailed("interval not enough");
      }
      return;
    }
    AnalyticsCommonUtils.INSTANCE.bAdReq(activity, "Interaction");
    interactionAgent.loadAd(validNetwork);

  }

  @Override
  public void placeholderAd(String msg) {
    Network validNetwork = getValidNetwork();
    if (validNetwork == null) {
      if (interactionAdListener != null) {
        interactionAdListener.onAdloadFailed(msg);
      }
      // Once every network has failed, the background cache is asked to check and refill itself.
      InteractionCacheManager.getInstance(adPlacementType).checkCache();
      AnalyticsCommonUtils.INSTANCE.bAdError(activity, "Interaction", "e3", "placeholder network error");
      return;
    }
    interactionAgent.loadAd(validNetwork);
  }

  @Override
  public void onAdRequest() {
    if (interactionAdListener != null) {
      interactionAdListener.onAdRequest();
    }
  }

  @Override
  public void onAdLoaded(InteractionAdData adData, String reqMode, String isCache) {
    if (interactionAdListener != null) {
      interactionAdListener.onAdLoaded();
    }
    if (interactionAgent != null) {
      interactionAgent.showAd(activity, adData, reqMode, isCache, this);
    }
  }

  @Override
  public void onAdImpl() {
    // An impression resets the count to 1 and records the time, and both of these feed
    // needShowInteraction.
    setLastImpTime();
    updateLoadedCount(1);
    if (interactionAdListener != null) {
      interactionAdListener.onAdImpl();
    }
  }

  @Override
  public void onAdFailed(String msg) {
    // A failure also resets the count to 1 before the next network is tried.
    updateLoadedCount(1);
    // fall back to the next remaining network
    placeholderAd(msg);
  }

  @Override
  public void onAdClick() {
    if (interactionAdListener != null) {
      interactionAdListener.onAdClick();
    }
  }

  @Override
  public void onClickClose() {
    if (interactionAdListener != null) {
      interactionAdListener.onAdClickClose();
    }
  }

  @Override
  public void destroy() {
    if (interactionAgent != null) {
      interactionAgent.destroy();
      interactionAgent = null;
    }
    // After this call, loads stop at the activity null check and no callbacks reach the old
    // listener.
    this.activity = null;
    this.interactionAdListener = null;

  }

  /**
   * Picks a network from the remaining list and removes it, so a later fallback tries another one.
   */
  private Network getValidNetwork() {
    if (networkList == null || networkList.isEmpty()) {
      return null;
    }
    // This resets only a negative index or one past the list's size, and otherwise keeps the index
    // from config.
    if (defaultIndex < 0 || defaultIndex > networkList.size()) {
      defaultIndex = 0;
    }
    Network validNetwork = AdNetworkUtils.getValidNetwork(networkList, defaultIndex);
    if (validNetwork == null) {
      return null;
    }
    networkList.remove(validNetwork);
    return validNetwork;
  }

  /**
   * Returns true when the stored count is above interval. Otherwise it adds one to the count and
   * returns true only when more than intervalMinutes minutes have passed since the last
   * impression. With interval 3 and a count of 1 after an impression, loads at counts 1, 2 and 3
   * are refused within that time, and the fourth passes.
   */
  private boolean needShowInteraction(int interval, int intervalMinutes) {
    int loadCount = getLoadedCount();
    if (loadCount > interval) {
      return true;
    }
    updateLoadedCount(loadCount + 1);
    // A zero or negative minute setting means only the count can allow a load.
    if (intervalMinutes <= 0) {
      Logger.e(TAG, "start loadInterActionAd error : interval->" + interval + " loadCount->" + loadCount + " intervalMinutes config = 0");
      return false;
    }
    long now = System.currentTimeMillis();
    // Before any impression the default is the current time, so the time check fails at first.
    long lastImpTime = getLastImpTime();
    long diff = now - lastImpTime;
    // The division truncates, so 5 minutes 59 seconds counts as 5, which does not pass a 5-minute
    // setting.
    long diffMinute = diff / (60 * 1000);
    if (diffMinute > intervalMinutes) {
      return true;
    }
    Logger.e(TAG, "start loadInterActionAd error : interval->" + interval + " loadCount->" + loadCount + " lastImpTime->" + lastImpTime);
    return false;
  }

  private List<Network> getNetworkList() {

    JSONObject jsonObject = AdNetworkUtils.getAdJSONObject(activity, adPlacementType);
    if (jsonObject == null) {
      return null;
    }
    defaultIndex = AdNetworkUtils.getAdIndex(jsonObject);
    return AdNetworkUtils.getNetworkList(jsonObject, interactionAgent.getValidNetworkType());

  }

  private int getLoadedCount() {
    // The stored value is read as an int with 0 as the default.
    return (int) SPUtil.getParam(activity, INTERACTION_LOAD_COUNT, 0);
  }

  protected void updateLoadedCount(int count) {
    SPUtil.setParam(activity, INTERACTION_LOAD_COUNT, count);
  }

  protected void setLastImpTime() {
    SPUtil.setParam(activity, INTERACTION_LAST_IMP_TIME, System.currentTimeMillis());
  }

  private long getLastImpTime() {
    return (long) SPUtil.getParam(activity, INTERACTION_LAST_IMP_TIME, System.currentTimeMillis());
  }

}
