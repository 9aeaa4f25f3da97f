package com.bridador.sdk.a.ads.common;

/**
 * One entry of a placement's "networks" config.
 */
public class Network {

    public NetworkType networkType;
    public String placementId;
    /**
     * Load timeout in tenths of a second.
     */
    public int tmo;
    /**
     * Seconds a banner stays before the next one loads; for a patch ad, seconds it is shown.
     */
    public int duration;
    public int cacheCount;
    /**
     * Loads refused between two interaction ads.
     */
    public int interval;
    public int intervalMinutes;

    public static String getNetworkTypeStr(Network network) {
        if (network == null || network.networkType == null) {
            return "";
        }
        return network.networkType.name();
    }

    @Override
    public String toString() {
        return "Network{networkType=" + networkType + ", placementId='" + placementId + "', tmo=" + tmo
                + ", duration=" + duration + ", cacheCount=" + cacheCount + ", interval=" + interval
                + ", intervalMinutes=" + intervalMinutes + '}';
    }
}
