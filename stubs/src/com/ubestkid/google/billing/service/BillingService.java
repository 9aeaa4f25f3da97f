// Stand-in for the billing wrapper's service (com.ubestkid.google.billing over Google Play Billing, not
// available here). It answers UNPAID: product details come from the catalog file billing_catalog.json,
// every billing flow ends cancelled, purchase queries find none. The only record of "paid" is the
// locally stored product id list (cache key "user_purchased_pids").
package com.ubestkid.google.billing.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ubestkid.google.billing.i.util.CacheUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class BillingService {
    private static final String TAG = "BillingService";
    private static final String PURCHASED_PIDS = "user_purchased_pids";

    private final Context context;
    private final boolean debug;
    private final OnPurchasedUpdateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable autoQuery;

    public BillingService(Context context, boolean debug, OnPurchasedUpdateListener listener) {
        this.context = context;
        this.debug = debug;
        this.listener = listener;
    }

    /** Reads the catalog now; the details arrive through onProductDetails on the main looper. */
    public void queryProductDetailsAsync(Activity activity, String productId, String type) {
        List<ProductDetails> found = new ArrayList<>();
        try (InputStream in = BillingService.class.getClassLoader().getResourceAsStream("billing_catalog.json")) {
            String catalog = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            JSONArray products = new JSONObject(catalog).getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                if (productId.equals(p.getString("productId")) && type.equals(p.getString("type"))) {
                    found.add(new ProductDetails(p.toString()));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "catalog: " + e);
        }
        handler.post(() -> listener.onProductDetails(found));
    }

    public void launchBilling(Activity activity, ProductDetails productDetails, String offerToken) {
        cancelled("launchBilling " + offerToken);
    }

    public void onPurchaseUpdated(Activity activity, ProductDetails productDetails, String offerToken,
                                  String oldPurchaseToken) {
        cancelled("onPurchaseUpdated " + offerToken);
    }

    private void cancelled(String what) {
        if (debug) Log.d(TAG, what + ": no purchase possible, cancelled");
        handler.post(listener::onCancel);
    }

    /** Queries purchases now and then every {@code seconds} until cancelAutoQueryPurchases(). */
    public void startAutoQueryPurchases(int seconds, String type) {
        cancelAutoQueryPurchases();
        autoQuery = new Runnable() {
            @Override
            public void run() {
                // No purchase is ever found.
                listener.queryPurchasesAsync(type);
                handler.postDelayed(this, seconds * 1000L);
            }
        };
        handler.post(autoQuery);
    }

    public void cancelAutoQueryPurchases() {
        if (autoQuery != null) handler.removeCallbacks(autoQuery);
        autoQuery = null;
    }

    public List<String> inAppPidIsSuccessByLocal() {
        String cached = CacheUtil.getCache(context, PURCHASED_PIDS);
        List<String> pids = new ArrayList<>();
        if (!TextUtils.isEmpty(cached)) pids.addAll(Arrays.asList(cached.split(",")));
        return pids;
    }

    public void updatePidSuccessByLocal(List<String> pids) {
        CacheUtil.putCache(context, PURCHASED_PIDS, TextUtils.join(",", pids));
    }

    public void cancelSubscribe(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    public interface OnPurchasedUpdateListener {
        void onProductDetails(List<ProductDetails> list);

        void onAcknowledgePurchaseSuccess(Purchase purchase);

        void queryPurchasesAsync(String skuType);

        void onCancel();
    }
}
