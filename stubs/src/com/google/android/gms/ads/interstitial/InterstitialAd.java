// Stand-in for Google Mobile Ads InterstitialAd. No network: a load with an ad unit id fills after a
// short delay; show(activity) puts a plain full-screen placeholder ("Ad" and a "Close" button) over
// the content of the app's top activity, the one last created or resumed (as the real ad's own screen
// would be), else over the given one.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;
    private static Application tracked;
    private static Activity top;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        track((Application) context.getApplicationContext());
        Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(adUnitId)) {
            handler.post(() -> loadCallback.onAdFailedToLoad(
                    new LoadAdError(1, "invalid request", "com.google.android.gms.ads", null, null)));
            return;
        }
        handler.postDelayed(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId) {
        }), 300);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    private static void track(Application app) {
        if (app == tracked) {
            return;
        }
        tracked = app;
        top = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { top = a; }
            public void onActivityResumed(Activity a) { top = a; }
            public void onActivityDestroyed(Activity a) { if (top == a) top = null; }
            public void onActivityStarted(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    public void show(Activity activity) {
        track(activity.getApplication());
        if (top != null) {
            activity = top;
        }
        if (activity.isFinishing() || shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 3,
                        shown ? "The ad has already been shown." : "The activity is finishing.",
                        "com.google.android.gms.ads"));
            }
            return;
        }
        shown = true;
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.GRAY);
        screen.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAdClicked();
            }
        });
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(48);
        screen.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            content.removeView(screen);
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The placeholder is only a view added over the activity's content. The real ad opens its
        // own activity, but here the host is neither paused nor stopped, and Back goes to the host
        // rather than closing the ad.
        content.addView(screen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }
}
