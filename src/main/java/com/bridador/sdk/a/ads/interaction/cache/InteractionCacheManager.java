/*
 * Keeps a background cache of interaction ads filled for the placement, with one manager for
 * "interaction" and one for "interaction2". A task repeats every minute on the handler. It drops
 * invalid ads from CacheManager and, if the cache holds fewer ads than the chosen network's
 * cacheCount, asks CacheInteractionAgent for one more. Loaded ads go to CacheManager, and a failed
 * load retries with the next network left in that cycle's list. startAutoCacheAd must run first to
 * supply the Application, otherwise the task and checkCache do nothing.
 */
package com.bridador.sdk.a.ads.interaction.cache;

import android.app.Application;
import android.os.Handler;

import com.bridador.sdk.a.ads.cache.CacheManager;
import com.bridador.sdk.a.ads.common.AdNetworkUtils;
import com.bridador.sdk.a.ads.common.Network;
import com.bridador.sdk.a.ads.interaction.agent.CacheInteractionAgent;
import com.bridador.sdk.a.ads.interaction.agent.InteractionAgent;
import com.bridador.sdk.a.ads.interaction.data.InteractionAdData;
import com.bridador.sdk.core.util.log.Logger;

import java.util.List;

import org.json.JSONObject;

public class InteractionCacheManager implements InteractionAgent.AgentLoadListener {

  private static final String TAG = "InteractionCacheManager";
  /**
   * Sixty seconds in milliseconds, the gap between cache checks.
   */
  private static final int HANDLER_DELAY_TIME = 1000 * 60;
  private static InteractionCacheManager interactionCacheManager;
  private static InteractionCacheManager interaction2CacheManager;
  private final String adPlacementType;
  private List<Network> networkList;
  private CacheInteractionAgent cacheInteractionAgent;
  private Application application;
  private Handler handler;
  private int defaultIndex;
  /**
   * Each run purges, loads and then reschedules itself; clearing the handler first leaves only
   * this one delayed run pending.
   */
  private Runnable requestAdRunnable = new Runnable() {
    @Override
    public void run() {

      // The purge happens even before the Application is known, so stale ads are dropped on every
      // call.
      int removeCount = CacheManager.getInstance().removeInvalidAd(adPlacementType);
      Logger.i(TAG, "check ad invalid count:" + removeCount);
      if (application == null) {
        return;
      }
      // The agent is created once, on the first run that has an Application, and reused by later
      // cycles.
      if (cacheInteractionAgent == null) {
        cacheInteractionAgent = new CacheInteractionAgent(adPlacementType, application,
            InteractionCacheManager.this);
      }
      loadAd();
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(this, HANDLER_DELAY_TIME);
    }
  };

  /**
   * new Handler() binds to the Looper of the thread that first calls getInstance for this type,
   * and the repeating task runs on that thread.
   */
  private InteractionCacheManager(String type) {
    adPlacementType = type;
    handler = new Handler();
  }

  /**
   * Returns the single manager for each of the two placements; any other string throws
   * IllegalArgumentException.
   */
  public static InteractionCacheManager getInstance(String adPlacementType) {
    if ("interaction".equals(adPlacementType)) {
      if (interactionCacheManager == null) {
        synchronized (InteractionCacheManager.class) {
          if (interactionCacheManager == null) {
            interactionCacheManager = new InteractionCacheManager(adPlacementType);
          }
        }
      }
      return interactionCacheManager;
    }

    if ("interaction2".equals(adPlacementType)) {
      if (interaction2CacheManager == null) {
        synchronized (InteractionCacheManager.class) {
          if (interaction2CacheManager == null) {
            interaction2CacheManager = new InteractionCacheManager(adPlacementType);
          }
        }
      }
      return interaction2CacheManager;
    }

    throw new IllegalArgumentException("adPlacementType is error");

  }

  public void startAutoCacheAd(Application application) {

    this.application = application;
    handler.removeCallbacksAndMessages(null);
    requestAdRunnable.run();
    handler.postDelayed(requestAdRunnable, HANDLER_DELAY_TIME);

  }

  public void checkCache() {
    if (application == null) {
      Logger.i(TAG, "application is null");
      return;
    }
    requestAdRunnable.run();
  }

  /**
   * Reads the network list again on every cycle, so config changes take effect on the next minute.
   */
  private void loadAd() {
    if (cacheInteractionAgent == null) {
      return;
    }

    networkList = getNetworkList();
    if (networkList == null || networkList.size() == 0) {
      return;
    }

    Network validNetwork = getValidNetwork();
    if (validNetwork == null) {
      return;
    }

    // A network with cacheCount 2 and 2 ads already cached is skipped; with 1 cached, one more
    // load starts.
    if (validNetwork.cacheCount <= CacheManager.getInstance().getSize(adPlacementType)) {
      Logger.e(TAG,
          "start cache interaction ad but count is max" + validNetwork.cacheCount + "==" + CacheManager
              .getInstance().getSize(adPlacementType));
      return;
    }

    Logger.i(TAG, "start cache interaction ad");
    cacheInteractionAgent.loadAd(validNetwork);

  }

  /**
   * Unlike loadAd, this skips the cache size check and tries the next network left in the current
   * list.
   */
  private void placeholderAd() {
    Logger.i(TAG, "start placeholder interaction ad");
    Network validNetwork = getValidNetwork();
    if (validNetwork == null) {
      return;
    }
    if (cacheInteractionAgent == null) {
      return;
    }
    cacheInteractionAgent.loadAd(validNetwork);
  }

  @Override
  public void onAdRequest() {

  }

  @Override
  public void onAdLoaded(InteractionAdData adData, String reqMode, String isCache) {
    CacheManager.getInstance().pushToCache(adPlacementType, adData);
  }

  @Override
  public void onAdFailed(String msg) {
    // Each failure takes another network out of networkList, so retries stop once the list is
    // empty.
    placeholderAd();
  }

  private Network getValidNetwork() {
    if (networkList == null || networkList.isEmpty()) {
      return null;
    }
    if (defaultIndex < 0 || defaultIndex > networkList.size()) {
      defaultIndex = 0;
    }
    Network validNetwork = AdNetworkUtils.getValidNetwork(networkList, defaultIndex);
    if (validNetwork == null) {
      return null;
    }
    // Removing the network keeps a later retry from picking it again.
    networkList.remove(validNetwork);
    return validNetwork;
  }

  private List<Network> getNetworkList() {

    JSONObject jsonObject = AdNetworkUtils.getAdJSONObject(application, adPlacementType);
    if (jsonObject == null) {
      return null;
    }

    // getAdIndex also sets the start index that getValidNetwork uses.
    defaultIndex = AdNetworkUtils.getAdIndex(jsonObject);
    return AdNetworkUtils.getNetworkList(jsonObject, cacheInteractionAgent.getValidNetworkType());

  }

}
