// Stand-in for the Google Mobile Ads AdMob mediation adapter: only its class is used, as the key of
// AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
