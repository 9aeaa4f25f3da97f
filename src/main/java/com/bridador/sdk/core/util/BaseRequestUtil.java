/*
 * Collects app, locale, OS, device and network fields into a fresh map on each call.
 */
package com.bridador.sdk.core.util;

import android.content.Context;
import android.os.Build;

import com.bridador.sdk.core.CoreSdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class BaseRequestUtil {

    /**
     * A new mutable map of the common request parameters; callers add their own keys.
     */
    public static Map<String, Object> getParams(Context context) {
        // A null context falls back to CoreSdk.application, so CoreSdk.init must have run first.
        Context c = context != null ? context : CoreSdk.application;
        Map<String, Object> params = new HashMap<>();
        params.put("package", c.getPackageName());
        params.put("version", CommonUtil.getVersionName(c));
        params.put("language", CommonUtil.getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("netType", CommonUtil.getNetworkTypeInt(c));
        // The zone ID, such as "Europe/Paris", not a numeric offset.
        params.put("timeZone", TimeZone.getDefault().getID());
        return params;
    }
}
