// Stand-in for Google Mobile Ads AdSize (sizes in dp).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height is 15% of the screen's short side in dp, kept between 50 and 90 dp. */
    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int shortSideDp = (int) (Math.min(dm.widthPixels, dm.heightPixels) / dm.density);
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(shortSideDp * 0.15f))));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
