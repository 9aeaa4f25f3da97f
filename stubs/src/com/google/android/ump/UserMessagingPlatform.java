// Stand-in for User Messaging Platform UserMessagingPlatform. The consent and privacy-options forms
// are a plain AlertDialog whose buttons record the choice in ConsentInformation's preferences.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation(context);
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.status() == ConsentInformation.STATUS_REQUIRED && !info.hasChoice()) {
            showForm(activity, info, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Shown whatever the status; the real SDK gives the listener a FormError when privacy
        // options are not required.
        showForm(activity, getConsentInformation(activity), listener);
    }

    private static void showForm(Activity activity, ConsentInformation info, ConsentForm.OnConsentFormDismissedListener listener) {
        // A local dialog replaces the real SDK's downloaded form.
        new AlertDialog.Builder(activity)
                .setMessage("Ads personalisation: may this app and its partners use your data?")
                .setCancelable(false)
                .setPositiveButton("Consent", (d, w) -> {
                    info.prefs.edit().putBoolean("consent", true).apply();
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (d, w) -> {
                    info.prefs.edit().putBoolean("consent", false).apply();
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
