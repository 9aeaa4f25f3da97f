/*
 * Answers device and app questions for the SDK. It reports whether and how the device is online,
 * from the ConnectivityManager's active network. It reads the app's version, label and package
 * from the PackageManager, and the language of the default locale. It also gives screen sizes in
 * pixels and converts between dp and px by display density. Both network methods share one private
 * lookup of the active network, and getAppName needs CoreSdk.application to be set.
 */
package com.bridador.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridador.sdk.core.CoreSdk;

import java.util.Locale;

/**
 * Device and app helpers. A null context falls back to CoreSdk.application.
 */
public class CommonUtil {

    /**
     * Gives null when the connectivity service is missing or no network is active, and callers
     * treat null as offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        Context c = context != null ? context : CoreSdk.application;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is active but still connecting counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 0 no connection, 1 wifi, 2 mobile, 3 other.
     */
    public static int getNetworkTypeInt(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Types other than wifi and mobile, such as ethernet, give 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public static String getVersionName(Context context) {
        try {
            // Unlike the network helpers, this does not replace a null context, and an unknown
            // package gives an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        return CoreSdk.application.getApplicationInfo()
                .loadLabel(CoreSdk.application.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return (context != null ? context : CoreSdk.application).getPackageName();
    }

    /**
     * Two-letter language code of the default locale ("in" for Indonesian, which Java 17+ gives as "id").
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return "id".equals(language) ? "in" : language;
    }

    /**
     * Full display size in px, system bars included: [width, height].
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Size in px of the activity's display metrics, i.e. the app area: [width, height].
     */
    public static int[] getMetricsScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for non-negative input: 10 dp at density
        // 2.75 is 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        // Same rounding the other way: 100 px at density 3 is 33.33 + 0.5, cast to 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
