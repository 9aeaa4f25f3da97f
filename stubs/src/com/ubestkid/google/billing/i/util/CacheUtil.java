// Stand-in for the billing wrapper's cache helper (com.ubestkid.google.billing, not available here).
// One SharedPreferences store; BillingService keeps the purchased product ids in it.
package com.ubestkid.google.billing.i.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("billing_cache", Context.MODE_PRIVATE);
    }

    public static String getCache(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putCache(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
