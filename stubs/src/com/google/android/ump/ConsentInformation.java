// Stand-in for User Messaging Platform ConsentInformation. No network: consent is required only
// when the device counts as being in the EEA (debug geography EEA, or the default locale's country);
// the state and the user's choice live in SharedPreferences "ump_consent".
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
    static final int STATUS_UNKNOWN = 0, STATUS_NOT_REQUIRED = 1, STATUS_REQUIRED = 2;
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public enum PrivacyOptionsRequirementStatus {NOT_REQUIRED, REQUIRED, UNKNOWN}

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Decided locally from the debug geography or the locale's country; the real SDK asks its
        // server.
        boolean eea = (params.debugSettings != null
                && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                || EEA.contains(Locale.getDefault().getCountry());
        prefs.edit().putInt("status", eea ? STATUS_REQUIRED : STATUS_NOT_REQUIRED).apply();
        // Success is always posted; onFailure is never called, unlike the real SDK, which reports
        // request errors to it.
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    int status() {
        return prefs.getInt("status", STATUS_UNKNOWN);
    }

    boolean hasChoice() {
        return prefs.contains("consent");
    }

    public boolean canRequestAds() {
        return status() == STATUS_NOT_REQUIRED || (status() == STATUS_REQUIRED && hasChoice());
    }

    public boolean isConsentFormAvailable() {
        return status() == STATUS_REQUIRED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        switch (status()) {
            case STATUS_REQUIRED:
                return PrivacyOptionsRequirementStatus.REQUIRED;
            case STATUS_NOT_REQUIRED:
                return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            default:
                return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
    }
}
