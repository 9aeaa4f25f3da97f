package com.bridador.sdk.a.ads.interaction.data;

import com.bridador.sdk.a.ads.common.Network;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * A loaded interstitial with the network it came from and its load time.
 */
public class InteractionAdData {

    /**
     * A loaded interstitial may be shown within one hour.
     */
    private static final long VALID_TIME = 60 * 60 * 1000L;

    public final InterstitialAd interstitialAd;
    public final Network network;
    public final long loadTime;

    public InteractionAdData(InterstitialAd interstitialAd, Network network) {
        this.interstitialAd = interstitialAd;
        this.network = network;
        this.loadTime = System.currentTimeMillis();
    }

    public boolean isValid() {
        return System.currentTimeMillis() - loadTime < VALID_TIME;
    }
}
