package com.bridador.sdk.core.util.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bridador.sdk.core.util.CommonUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads a url or asset path (as "/android_asset/...", which Glide itself maps to the asset) into
 * an ImageView. One overload per argument count.
 */
public class GlideImageUtils {

    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, 0, null);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int radius) {
        loadImage(context, imageView, url, radius, null);
    }

    /**
     * radius is in dp; the placeholder also shows when the load fails.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int radius,
            Drawable placeholder) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (radius > 0) {
            request = request.transform(new CenterCrop(),
                    new RoundedCorners(CommonUtil.dp2px(context, radius)));
        }
        if (placeholder != null) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }
}
