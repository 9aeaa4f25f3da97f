// Stand-in for Google Mobile Ads MobileAds: keeps the global request configuration and reports
// initialization on the main thread. No network traffic.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.elapsedRealtime();
        // The context is ignored and no adapters are started; only a completed status is posted to
        // the main thread, while the real SDK uses the context to start its mediation adapters.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The stand-in itself is the only adapter.
            AdapterStatus status = new AdapterStatus("Stand-in, ready",
                    (int) (SystemClock.elapsedRealtime() - start));
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus(
                        Collections.singletonMap(MobileAds.class.getName(), status)));
            }
        });
    }
}
