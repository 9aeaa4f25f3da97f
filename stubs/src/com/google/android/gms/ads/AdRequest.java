// Stand-in for Google Mobile Ads AdRequest: carries the network extras and the HTTP timeout; the
// stand-in never goes to the network, so it only keeps them.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras;
    private final int httpTimeoutMillis;

    private AdRequest(Builder b) {
        networkExtras = b.networkExtras;
        httpTimeoutMillis = b.httpTimeoutMillis;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private int httpTimeoutMillis = 60000;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder setHttpTimeoutMillis(int millis) {
            httpTimeoutMillis = millis;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
