/*
 * Posts params to the config endpoint. When both the transport and the body report success, the
 * stored key/values are replaced with the body's result object, and reads then come only from
 * shared preferences. The suffix is static and must be set before updateOnlineConfig builds the
 * URL.
 */
package com.bridador.sdk.core.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridador.sdk.core.util.http.HttpUtil;
import com.bridador.sdk.core.util.http.TypeReference;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Fetches the online config from CONFIG_HOST/suffix and keeps its key/values in shared
 * preferences, so the last config is still there after an offline restart.
 */
public class ConfigManager {

    private static String onlineConfigSuffix = "";
    private static ConfigManager instance;
    private final SharedPreferences sp;

    public interface ConfigCallBack {
        void onSuccess(String data);

        void onError();
    }

    private ConfigManager(Context context) {
        sp = context.getApplicationContext()
                .getSharedPreferences("bridador_online_config", Context.MODE_PRIVATE);
    }

    public static void setOnlineConfigSuffix(String suffix) {
        onlineConfigSuffix = suffix;
    }

    /**
     * The first caller's context fixes the preferences file; later contexts are ignored.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * The whole stored config is replaced by the returned result. Callbacks run on the main thread.
     */
    public void updateOnlineConfig(Context context, Map<String, Object> params,
            final ConfigCallBack callBack) {
        // With CONFIG_HOST "h" and suffix "s" the URL is "h/s"; an empty suffix leaves a trailing
        // slash.
        HttpUtil.requestPost("configreq", Config.CONFIG_HOST + "/" + onlineConfigSuffix, params,
                new HttpUtil.HttpCallBack<String>() {
                    @Override
                    public void onResult(String data, int errorCode, String errorMsg) {
                        if (errorCode == 0 && save(data)) {
                            callBack.onSuccess(data);
                        } else {
                            callBack.onError();
                        }
                    }
                }, new TypeReference<String>() {
                });
    }

    private boolean save(String data) {
        try {
            JsonObject body = JsonParser.parseString(data).getAsJsonObject();
            if (body.get("errorCode").getAsInt() != 0) {
                return false;
            }
            // The clear and the puts take effect only at apply, so an exception thrown earlier in
            // the loop leaves the old config in place.
            SharedPreferences.Editor editor = sp.edit().clear();
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("result").entrySet()) {
                // Numbers are stored as their text, so 2 becomes "2"; a nested object throws and
                // the whole update is dropped.
                editor.putString(e.getKey(), e.getValue().getAsString());
            }
            editor.apply();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public String getConfigParams(String key) {
        // Null when the key was absent from the last saved config or nothing was ever saved.
        return sp.getString(key, null);
    }
}
