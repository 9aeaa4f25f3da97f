/*
 * Holds a static Application and the activity created or resumed last. init must run early,
 * because both stay null until it does.
 */
package com.bridador.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Core SDK bootstrap. Keeps the Application for SDK-wide use and the activity created or resumed
 * last, which HttpUtil records on each request so HttpUtil.cancel(activity) can find them.
 */
public class CoreSdk {

    public static Application application;
    private static Activity currentActivity;

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the stored one, so finishing a
                // background activity keeps the foreground one.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * Null before init, after the stored activity is destroyed and until the next create or
     * resume.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
