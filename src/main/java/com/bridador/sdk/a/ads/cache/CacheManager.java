/*
 * Keeps one shared map from placement type to a first-in, first-out list of loaded interstitials.
 * pushToCache appends to the list. popFromCache first drops the ads whose isValid() is false, then
 * takes the head. Every public method is synchronized on the single instance, so the lists are
 * touched only under that lock; getList is reached only from inside those methods.
 */
package com.bridador.sdk.a.ads.cache;

import com.bridador.sdk.a.ads.interaction.data.InteractionAdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loaded interstitials waiting to be shown, one queue per placement type.
 */
public class CacheManager {

    private static CacheManager instance;

    /**
     * Keyed by placement type, such as "interaction" or "interaction2". Once getList creates a
     * list, it stays in the map even after it empties.
     */
    private final Map<String, List<InteractionAdData>> cache = new HashMap<>();

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * @return the number of expired ads dropped
     */
    public synchronized int removeInvalidAd(String placementType) {
        int count = 0;
        // Iterator.remove drops entries while the list is being walked without throwing a
        // ConcurrentModificationException.
        Iterator<InteractionAdData> iterator = getList(placementType).iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isValid()) {
                iterator.remove();
                count++;
            }
        }
        return count;
    }

    public synchronized int getSize(String placementType) {
        return getList(placementType).size();
    }

    public synchronized void pushToCache(String placementType, InteractionAdData adData) {
        getList(placementType).add(adData);
    }

    /**
     * Takes the oldest valid ad out of the cache, or returns null when there is none.
     */
    public synchronized InteractionAdData popFromCache(String placementType) {
        removeInvalidAd(placementType);
        List<InteractionAdData> list = getList(placementType);
        // Index 0 holds the earliest pushed ad, so ads leave in the order they arrived.
        return list.isEmpty() ? null : list.remove(0);
    }

    /**
     * Creates and stores an empty list on first use, so callers never get null. It is not
     * synchronized itself and relies on its synchronized callers.
     */
    private List<InteractionAdData> getList(String placementType) {
        List<InteractionAdData> list = cache.get(placementType);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(placementType, list);
        }
        return list;
    }
}
