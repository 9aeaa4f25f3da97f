// Stand-in for the billing wrapper's bootstrap (com.ubestkid.google.billing, not available here).
package com.ubestkid.google.billing;

import android.content.Context;

import com.ubestkid.google.billing.service.BillingService;

public class BillingSdk {
    private static BillingService billingService;

    public static void init(Context context, boolean debug, String base64PublicKey,
                            BillingService.OnPurchasedUpdateListener listener) {
        billingService = new BillingService(context.getApplicationContext(), debug, listener);
    }

    public static BillingService getBillingService() {
        return billingService;
    }
}
