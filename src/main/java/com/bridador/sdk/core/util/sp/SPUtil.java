package com.bridador.sdk.core.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridador.sdk.core.CoreSdk;

/**
 * Shared preferences by the type of the value or default (Boolean, Integer, Long, Float, String).
 * Uses the store named after the package, the same one SPreference gets in setContext.
 * A null context falls back to CoreSdk.application.
 */
public class SPUtil {

    private static SharedPreferences sp(Context context) {
        Context c = context != null ? context : CoreSdk.application;
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
