package com.bridador.sdk.a.ads.common;

import android.content.Context;
import android.text.TextUtils;

import com.bridador.sdk.core.appconfig.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ad placement configs ("banner", "banner2", "interaction", "interaction2", "patch") from
 * the online config. Every loader starts from getAdJSONObject, so while AdManager.showBanner() is
 * false no placement has a config and no ad of any kind loads.
 */
public class AdNetworkUtils {

    public static JSONObject getAdJSONObject(Context context, String placementType) {
        if (context == null || !AdManager.getInstance().showBanner()) {
            return null;
        }
        String config = ConfigManager.getInstance(context).getConfigParams(placementType);
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getAdIndex(JSONObject adJSONObject) {
        return adJSONObject.optInt("index");
    }

    /**
     * @return the configured networks whose type is in validNetworkTypes, in config order, or null
     * when there is none
     */
    public static List<Network> getNetworkList(JSONObject adJSONObject, List<NetworkType> validNetworkTypes) {
        JSONArray networks = adJSONObject.optJSONArray("networks");
        if (networks == null) {
            return null;
        }
        List<Network> networkList = new ArrayList<>();
        for (int i = 0; i < networks.length(); i++) {
            JSONObject item = networks.optJSONObject(i);
            NetworkType type = item == null ? null : parseType(item.optString("networkType"));
            if (type == null || validNetworkTypes == null || !validNetworkTypes.contains(type)) {
                continue;
            }
            Network network = new Network();
            network.networkType = type;
            network.placementId = item.optString("placementId");
            network.tmo = item.optInt("tmo");
            network.duration = item.optInt("duration");
            network.cacheCount = item.optInt("cacheCount");
            network.interval = item.optInt("interval");
            network.intervalMinutes = item.optInt("intervalMinutes");
            networkList.add(network);
        }
        return networkList.isEmpty() ? null : networkList;
    }

    /**
     * An index outside the list picks the first network.
     */
    public static Network getValidNetwork(List<Network> networkList, int index) {
        if (networkList == null || networkList.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= networkList.size()) {
            index = 0;
        }
        return networkList.get(index);
    }

    private static NetworkType parseType(String name) {
        for (NetworkType type : NetworkType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
