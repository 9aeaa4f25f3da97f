/*
 * Shows a toast on the application context, so no activity is needed.
 */
package com.bridador.sdk.core.util.toast;

import android.widget.Toast;

import com.bridador.sdk.core.CoreSdk;

public class ToastUtils {

    public static void showToast(String msg, int duration) {
        Toast.makeText(CoreSdk.application, msg, duration).show();
    }
}
