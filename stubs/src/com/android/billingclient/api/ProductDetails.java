// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing, not served here).
// Holds one product of the stand-in catalog (stubs/resources/billing_catalog.json).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    public ProductDetails(String json) throws JSONException {
        JSONArray offers = new JSONObject(json).optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            subscriptionOfferDetails = null;
            return;
        }
        subscriptionOfferDetails = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) {
            subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
        }
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static class SubscriptionOfferDetails {
        private final List<String> offerTags = new ArrayList<>();
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            JSONArray tags = json.getJSONArray("offerTags");
            for (int i = 0; i < tags.length(); i++) {
                offerTags.add(tags.getString(i));
            }
            offerToken = json.getString("offerToken");
            pricingPhases = new PricingPhases(json.getJSONArray("pricingPhases"));
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> pricingPhaseList = new ArrayList<>();

        PricingPhases(JSONArray phases) throws JSONException {
            for (int i = 0; i < phases.length(); i++) {
                // Each phase keeps only its formattedPrice here, while the real PricingPhase also
                // gives the price in micros, the currency code, the billing period and the billing
                // cycle count.
                pricingPhaseList.add(new PricingPhase(phases.getJSONObject(i).getString("formattedPrice")));
            }
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
