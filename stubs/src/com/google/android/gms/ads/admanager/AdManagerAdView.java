// Stand-in for Google Mobile Ads AdManagerAdView (a banner view). No network: a request with an
// ad unit id fills after a short delay with a plain grey placeholder showing the word "Ad"; each
// impression is reported to the paid-event listener with what a stand-in earns: 0 micros, USD, UNKNOWN.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class AdManagerAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;
    private boolean impressed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.removeCallbacksAndMessages(null);
        // An unset or empty ad unit id fails the load here with code 1, while the real view throws
        // IllegalStateException when loadAd is called before the ad unit id and size are set.
        if (TextUtils.isEmpty(adUnitId)) {
            handler.post(() -> {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(1, "invalid request", "com.google.android.gms.ads", null, null));
                }
            });
            return;
        }
        handler.postDelayed(this::fill, 300);
    }

    private void fill() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.GRAY);
        placeholder.setOnClickListener(v -> {
            // Nothing opens, so the ad reports being opened and closed at once.
            if (adListener != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
        addView(placeholder, new LayoutParams((int) (adSize.getWidth() * density),
                (int) (adSize.getHeight() * density), Gravity.CENTER));
        loaded = true;
        impressed = false;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        if (isAttachedToWindow()) {
            impression();
        }
    }

    private void impression() {
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(0, "USD", 0));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impression();
        }
    }

    /**
     * pause and resume do nothing here, while the real view pauses and resumes its refresh and
     * other ad activity.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        loaded = false;
        adListener = null;
    }
}
