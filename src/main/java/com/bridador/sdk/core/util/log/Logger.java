/*
 * Forwards to android.util.Log under the caller's tag while debug is set. The one-argument e uses
 * the fixed tag Logger, and init(false) stops writing again.
 */
package com.bridador.sdk.core.util.log;

import android.util.Log;

/**
 * Log wrapper; writes only after init(true).
 */
public class Logger {

    private static final String TAG = "Logger";
    private static boolean debug;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
