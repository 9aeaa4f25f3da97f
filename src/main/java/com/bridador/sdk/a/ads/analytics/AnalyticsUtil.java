package com.bridador.sdk.a.ads.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Event logging. init is called once from the Application; with the "google" channel googleEvent
 * sends each event to Firebase Analytics. Events sent before init are dropped.
 */
public class AnalyticsUtil {

    private static AnalyticsUtil instance;

    private FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context, String channel) {
        if ("google".equals(channel)) {
            getInstance().firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }
    }

    public static synchronized AnalyticsUtil getInstance() {
        if (instance == null) {
            instance = new AnalyticsUtil();
        }
        return instance;
    }

    /**
     * @param params may be null
     */
    public void googleEvent(String name, Bundle params) {
        if (firebaseAnalytics == null || name == null) {
            return;
        }
        firebaseAnalytics.logEvent(name, params);
    }
}
