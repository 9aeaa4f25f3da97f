package com.bridador.sdk.a.ads.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Network diagnostics for the ad error events.
 */
public class NetworkUtils {

    public interface PingCallBack {
        void onResult(String pingStatus);
    }

    /**
     * Sends one ping to the host of pingUrl off the main thread and calls back on the main thread
     * with "p1" (answered), "p0" (no answer) or "p2" (ping could not run).
     */
    public static void ping(final String pingUrl, final PingCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status;
                try {
                    String host = Uri.parse(pingUrl.contains("://") ? pingUrl : "http://" + pingUrl).getHost();
                    Process process = new ProcessBuilder("ping", "-c", "1", "-W", "3", host).start();
                    status = process.waitFor() == 0 ? "p1" : "p0";
                } catch (Exception e) {
                    status = "p2";
                }
                final String result = status;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * @return "none", the active network's type name ("WIFI", "MOBILE", ...), or "unknown" where it has none
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getTypeName() != null ? info.getTypeName() : "unknown";
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * @return "v1" when the active network runs over a VPN, else "v0"
     */
    public static String isVpnConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? "v1" : "v0";
        } catch (Exception e) {
            return "unknown";
        }
    }
}
